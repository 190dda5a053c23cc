/*
 * A name and value pair. ComboBox reads the name through getName() as the label and the value
 * through getValue() when matching a value.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

public class NameValue {
	private String name;
	private String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}
}
