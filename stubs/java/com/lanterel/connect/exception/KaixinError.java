// Stand-in for the Kaixin001 Android SDK (com.lanterel.connect): an error reply of the REST API.
package com.lanterel.connect.exception;

public class KaixinError extends Exception {
	private static final long serialVersionUID = 1L;

	public KaixinError(String message) {
		super(message);
	}
}
