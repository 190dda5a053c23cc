/*
 * An event carrying only its type; ComboBox dispatches EVENT_CHANGE after a pick.
 */
package com.prirorio.controls.core;

public class Event {
	public static final String EVENT_CHANGE = "change";

	private final String type;

	public Event(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
