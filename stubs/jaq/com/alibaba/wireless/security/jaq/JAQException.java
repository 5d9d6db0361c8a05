/*
 * Stand-in for the JAQ security SDK: the failure of a security call, with a code telling
 * what went wrong.
 */
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {

	private static final long serialVersionUID = 1L;

	/** A null or malformed argument. */
	public static final int ERROR_INVALID_PARAMETER = 1;
	/** Encryption, decryption or signing failed, e.g. a wrong key or damaged data. */
	public static final int ERROR_CRYPTO = 2;
	/** The store could not write the value. */
	public static final int ERROR_STORAGE = 3;

	private final int errorCode;

	public JAQException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
