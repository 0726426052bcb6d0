/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry here):
 * only the members the app uses, for SOAP 1.1: writes the envelope around bodyOut and reads the
 * response envelope into bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The SOAP envelope: what goes out (bodyOut) and what came back (bodyIn).
 */
public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The body that came back: the response's first body element, or a SoapFault. */
	public Object bodyIn;

	/** The body to send. */
	public Object bodyOut;

	public int version;
	public String env = ENV;
	public String enc = ENC;
	public String xsi = XSI;
	public String xsd = XSD;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes Envelope, an empty Header and Body with bodyOut in it. */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", xsi);
		writer.setPrefix("d", xsd);
		writer.setPrefix("c", enc);
		writer.setPrefix("v", env);
		writer.startTag(env, "Envelope");
		writer.startTag(env, "Header");
		writer.endTag(env, "Header");
		writer.startTag(env, "Body");
		writeBody(writer);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
		if (bodyOut != null) {
			writer.text(bodyOut.toString());
		}
	}

	/**
	 * Reads a response envelope (any prefix; elements matched by local name): the Header is
	 * skipped, the Body's first element goes to parseBody.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		int event = parser.nextTag();
		if (event != XmlPullParser.START_TAG || !"Envelope".equals(parser.getName())) {
			throw new XmlPullParserException("expected a SOAP Envelope, found " + parser.getName(), parser, null);
		}
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Body".equals(parser.getName())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					parseBody(parser);
					// anything after the first body element is not read
					skipToEnd(parser, "Body");
				}
				return;
			}
			skipElement(parser);
		}
	}

	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		skipElement(parser);
	}

	/** From a START_TAG to its matching END_TAG. */
	protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}

	private static void skipToEnd(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				skipElement(parser);
			} else if ((event == XmlPullParser.END_TAG && name.equals(parser.getName()))
					|| event == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}
}
