/*
 * Unchecked base exception for the app, with message, cause or empty constructors.
 */
package com.valvilia.bodhisattva.exception;

public class AppException extends RuntimeException {
	public AppException(String message) {
		super(message);
	}

	public AppException() {
		super();
	}

	public AppException(Throwable ex) {
		super(ex);
	}
}
