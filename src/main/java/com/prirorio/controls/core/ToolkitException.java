/*
 * Unchecked exception that wraps reflection failures and keeps the original exception as its
 * cause.
 */
package com.prirorio.controls.core;

public class ToolkitException extends RuntimeException {
	public ToolkitException(String message, Throwable cause) {
		super(message, cause);
	}
}
