package com.prirorio.controls.core;

import java.lang.reflect.InvocationTargetException;

/**
 * A listener that calls the target's public method of the given name with the event.
 */
public class Function {
	private final Object target;
	private final String methodName;

	public Function(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}

	public void call(Event event) {
		try {
			target.getClass().getMethod(methodName, Event.class).invoke(target, event);
		} catch (InvocationTargetException e) {
			throw new ToolkitException("Error in listener " + methodName, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new ToolkitException("Cannot call listener " + methodName, e);
		}
	}
}
