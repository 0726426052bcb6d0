/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is
 * served by no registry here): writes a SoapObject request in SOAP 1.1 encoding (with .NET's
 * namespace-qualified parameters when dotNet is set) and reads the response body into a
 * SoapObject of SoapPrimitive / SoapObject properties, using registered Marshals for typed values.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set for .NET services: parameters are written in the method's namespace. */
	public boolean dotNet;

	private static class Mapping {
		final String namespace;
		final String name;
		final Class<?> clazz;
		final Marshal marshal;

		Mapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
			this.namespace = namespace;
			this.name = name;
			this.clazz = clazz;
			this.marshal = marshal;
		}
	}

	private final List<Mapping> mappings = new ArrayList<Mapping>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Values of clazz are written by marshal with xsi:type namespace:name, and read back by it. */
	public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
		mappings.add(new Mapping(namespace, name, clazz, marshal));
	}

	/**
	 * The first property of the response element, or null when it has none. A SOAP fault in the
	 * response is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject obj = (SoapObject) bodyOut;
		String ns = obj.getNamespace();
		if (dotNet) {
			writer.setPrefix("", ns);
		} else {
			writer.setPrefix("n0", ns);
		}
		writer.startTag(ns, obj.getName());
		writer.attribute(null, "id", "o0");
		writer.attribute(enc, "root", "1");
		writeProperties(writer, obj, dotNet ? ns : "");
		writer.endTag(ns, obj.getName());
	}

	private void writeProperties(XmlSerializer writer, SoapObject obj, String defaultNs) throws IOException {
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			PropertyInfo info = obj.getPropertyInfo(i);
			String ns = info.getNamespace() != null ? info.getNamespace() : defaultNs;
			writer.startTag(ns, info.getName());
			writeValue(writer, info.getValue(), defaultNs);
			writer.endTag(ns, info.getName());
		}
	}

	private void writeValue(XmlSerializer writer, Object value, String defaultNs) throws IOException {
		if (value == null) {
			writer.attribute(xsi, "null", "true");
			return;
		}
		for (Mapping m : mappings) {
			if (m.clazz.isInstance(value)) {
				writer.attribute(xsi, "type", writer.getPrefix(m.namespace, true) + ":" + m.name);
				m.marshal.writeInstance(writer, value);
				return;
			}
		}
		String type;
		if (value instanceof String) {
			type = "string";
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			type = "int";
		} else if (value instanceof Long) {
			type = "long";
		} else if (value instanceof Boolean) {
			type = "boolean";
		} else if (value instanceof SoapObject) {
			writeProperties(writer, (SoapObject) value, defaultNs);
			return;
		} else {
			throw new RuntimeException("Cannot serialize: " + value);
		}
		writer.attribute(xsi, "type", writer.getPrefix(xsd, true) + ":" + type);
		writer.text(value.toString());
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		String name = parser.getName();
		Object value = readValue(parser);
		SoapObject body;
		if (value instanceof SoapObject) {
			body = (SoapObject) value;
		} else {
			body = new SoapObject(parser.getNamespace(), name);
		}
		if ("Fault".equals(name)) {
			bodyIn = new SoapFault(text(body, "faultcode"), text(body, "faultstring"), text(body, "faultactor"));
		} else {
			bodyIn = body;
		}
	}

	private static String text(SoapObject obj, String name) {
		return obj.hasProperty(name) && obj.getProperty(name) != null ? obj.getProperty(name).toString() : null;
	}

	/**
	 * Reads the element the parser stands on: xsi:null gives null, a mapped xsi:type goes to its
	 * Marshal, child elements give a SoapObject, text gives a SoapPrimitive.
	 */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		String ns = parser.getNamespace();
		String name = parser.getName();
		String nil = parser.getAttributeValue(xsi, "null");
		if (nil == null) {
			nil = parser.getAttributeValue(xsi, "nil");
		}
		if ("true".equals(nil)) {
			skipElement(parser);
			return null;
		}
		String type = parser.getAttributeValue(xsi, "type");
		if (type != null) {
			int colon = type.indexOf(':');
			String typeNs = colon < 0 ? parser.getNamespace("") : parser.getNamespace(type.substring(0, colon));
			String typeName = type.substring(colon + 1);
			for (Mapping m : mappings) {
				if (m.name.equals(typeName) && m.namespace.equals(typeNs)) {
					PropertyInfo expected = new PropertyInfo();
					expected.setName(name);
					expected.setNamespace(ns);
					return m.marshal.readInstance(parser, ns, name, expected);
				}
			}
		}
		StringBuilder text = new StringBuilder();
		SoapObject complex = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (complex == null) {
					complex = new SoapObject(ns, name);
				}
				PropertyInfo info = new PropertyInfo();
				info.setNamespace(parser.getNamespace());
				info.setName(parser.getName());
				info.setValue(readValue(parser));
				complex.addProperty(info);
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		return complex != null ? complex : new SoapPrimitive(ns, name, text.toString());
	}
}
