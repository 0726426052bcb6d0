/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault (ksoap2 is served by no registry here):
 * a SOAP 1.1 fault element that came back in the response body.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;
	public String faultactor;

	public SoapFault(String faultcode, String faultstring, String faultactor) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
		this.faultactor = faultactor;
	}
}
