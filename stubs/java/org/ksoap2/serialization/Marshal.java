/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.Marshal (ksoap2 is served by no registry
 * here): reads and writes one XML schema type that the envelope does not handle itself.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {

	/** Reads the value of the element the parser stands on (a START_TAG) and leaves it on its END_TAG. */
	Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException;

	/** Writes the element's content (not its tags). */
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	/** Adds this marshal's type mapping to the envelope. */
	void register(SoapSerializationEnvelope envelope);
}
