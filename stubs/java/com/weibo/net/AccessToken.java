// Stand-in for the Sina Weibo Android SDK (com.weibo.net): an OAuth access token.
package com.weibo.net;

public class AccessToken {
	private final String mToken;
	private long mExpiresAt;

	/**
	 * This stub drops secret, which the SDK's token keeps beside the token.
	 */
	public AccessToken(String token, String secret) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * @param expiresIn seconds from now; null, "" or "0" means it does not expire
	 */
	public void setExpiresIn(String expiresIn) {
		long seconds = expiresIn == null || expiresIn.length() == 0 ? 0 : Long.parseLong(expiresIn);
		mExpiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	/**
	 * @return the expiry time in ms since the epoch, 0 = none
	 */
	public long getExpiresIn() {
		return mExpiresAt;
	}
}
