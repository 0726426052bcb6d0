/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (ksoap2 is served by no
 * registry here): a named element with ordered child properties, used both for the request
 * (method element with its parameters) and for the parsed response.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/** Properties keep the order in which they are added; that is the order they are sent. */
	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.setName(name);
		info.setValue(value);
		return addProperty(info);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	/**
	 * The value of the first property with this name, as ksoap2 does; a missing name throws
	 * RuntimeException("illegal property: name").
	 */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.getName())) {
				return info.getValue();
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public boolean hasProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.getName())) {
				return true;
			}
		}
		return false;
	}

	/** ksoap2's form: name{prop=value; prop=value; } */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(name).append('{');
		for (PropertyInfo info : properties) {
			buf.append(info.getName()).append('=').append(info.getValue()).append("; ");
		}
		return buf.append('}').toString();
	}
}
