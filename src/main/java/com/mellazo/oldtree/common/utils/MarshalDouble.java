/*
 * Connects to a ksoap2 envelope. register() maps xsd:double to Double using this marshal, and the
 * envelope then calls readInstance for incoming elements and writeInstance for outgoing Double
 * values.
 */
package com.mellazo.oldtree.common.utils;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 让 ksoap2 能收发 double（xsd:double）：发送时写出数字文字，收到 xsd:double 时解析成 Double
 */
public class MarshalDouble implements Marshal {

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name,
			PropertyInfo expected) throws IOException, XmlPullParserException {
		// Text that is not a number makes Double.parseDouble throw NumberFormatException to the
		// caller.
		return Double.parseDouble(parser.nextText().trim());
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(envelope.xsd, "double", Double.class, this);
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
		writer.text(obj.toString());
	}
}
