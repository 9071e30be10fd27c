/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.mivenia.myproject.exception;

public class NonApplicationException extends RuntimeException{
	private static final long serialVersionUID = 151650236800302323L;

	public NonApplicationException(String msg) {
		super(msg);
	}
}
