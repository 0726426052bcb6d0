/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (ksoap2 is served by no
 * registry here): the name, namespace and value of one parameter or result element.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public String namespace;
	public Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
