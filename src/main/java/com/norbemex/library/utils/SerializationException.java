/*
 * Checked exception with four constructors, taking nothing, a message, a cause or both, each
 * handed straight to Exception.
 */
package com.norbemex.library.utils;

/**
 * 序列化异常
 */
public class SerializationException extends Exception {

	private static final long serialVersionUID = 7853217349544668872L;

	public SerializationException() {
	}

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(Throwable cause) {
		super(cause);
	}

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
