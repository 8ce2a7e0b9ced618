// Stand-in for the Sina Weibo Android SDK (com.weibo.net): an error reported by the service.
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This stub has no status code, unlike the SDK's WeiboException.
	 */
	public WeiboException(String message) {
		super(message);
	}
}
