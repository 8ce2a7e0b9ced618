// Stand-in for the Kaixin001 Android SDK (com.lanterel.connect): a sign-in error.
package com.lanterel.connect.exception;

public class KaixinAuthError extends Exception {
	private static final long serialVersionUID = 1L;

	public KaixinAuthError(String message) {
		super(message);
	}
}
