package com.prirorio.controls.core;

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
		} catch (ReflectiveOperationException e) {
			throw new ToolkitException("Cannot call listener " + methodName, e);
		}
	}
}
