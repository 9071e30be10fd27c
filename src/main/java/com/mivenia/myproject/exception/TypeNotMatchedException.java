/*
 * Unchecked exception that carries only a message, so no method needs a throws clause for it.
 */
package com.mivenia.myproject.exception;

/**
 * 返回值类型不匹配
 */
public class TypeNotMatchedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TypeNotMatchedException(String msg) {
		super(msg);
	}
}
