// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android): an API error.
package com.renren.api.connect.android.exception;

public class RenrenError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * This stub carries no error code, unlike the SDK's RenrenError.
	 */
	public RenrenError(String message) {
		super(message);
	}
}
