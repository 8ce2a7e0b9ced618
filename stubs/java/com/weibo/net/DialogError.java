// Stand-in for the Sina Weibo Android SDK (com.weibo.net): an error of the sign-in dialog.
package com.weibo.net;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the SDK's DialogError, this stub keeps no error code or failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
