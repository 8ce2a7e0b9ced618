// Stand-in for the Kaixin001 Android SDK (com.lanterel.connect): an error reply of the REST API.
package com.lanterel.connect.exception;

public class KaixinError extends Exception {
	private static final long serialVersionUID = 1L;

	private final int mErrorCode;

	public KaixinError(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
