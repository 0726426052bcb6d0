/*
 * Wraps the outcome of a SOAP call: either an error code, or a SoapObject whose named properties
 * the getters read as JSON, int or string. Each getter falls back to null or 0 when no SoapObject
 * is held or when the lookup or conversion throws.
 */
package com.framework.http;

import com.framework.common.utils.IJsonUtil;

import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class HttpResponse {

	public int code = -1;

	private SoapObject soapResult;

	private Map<String,String> headers;

	public HttpResponse(int errorCode){
		this.code = errorCode;
	}

	public HttpResponse(SoapObject result){
		this.soapResult = result;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public JSONObject getJsonObjectData(String key){

		try {
			if (soapResult != null){
				return IJsonUtil.newJSONObject(soapResult.getProperty(key).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns 0 alike for a missing key, a non-numeric value and a real zero.
	 */
	public int getIntData(String key){
		try {
			if (soapResult != null){

				return Integer.parseInt(soapResult.getProperty(key).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public String getStringData(String key){

		try {
			if (soapResult != null){
				return soapResult.getProperty(key).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
