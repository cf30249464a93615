/*
 * Unchecked subclass of AppException that takes only a message or a cause.
 */
package com.valvilia.bodhisattva.exception;

public class DetailedException extends AppException {

	public DetailedException(String message) {
		super(message);
	}

	public DetailedException(Throwable ex) {
		super(ex);
	}
}
