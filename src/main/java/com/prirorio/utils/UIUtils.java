package com.prirorio.utils;

import com.prirorio.controls.core.ToolkitException;

import java.util.List;
import java.util.Objects;

public class UIUtils {
	/** Reads a bean property through its getter. */
	public static Object getPropertyValue(Object obj, String property) {
		try {
			return obj.getClass().getMethod("get" + capitalize(property)).invoke(obj);
		} catch (ReflectiveOperationException e) {
			throw new ToolkitException("Cannot read property " + property, e);
		}
	}

	/** Writes a bean property through its setter for the value's type. */
	public static void setPropertyValue(Object obj, String property, Object value) {
		try {
			obj.getClass().getMethod("set" + capitalize(property), value.getClass()).invoke(obj, value);
		} catch (ReflectiveOperationException e) {
			throw new ToolkitException("Cannot write property " + property, e);
		}
	}

	/** Returns the first item whose field equals the value, else null. */
	public static Object doesArrayContainValue(List<?> list, String field, Object value) {
		for (Object item : list) {
			if (Objects.equals(getPropertyValue(item, field), value)) {
				return item;
			}
		}
		return null;
	}

	private static String capitalize(String property) {
		return Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}
}
