// Stand-in for the Sina Weibo Android SDK (com.weibo.net): the session. authorize() completes
// locally, without a sign-in page: the account is the system property weibo.uid (default
// 1850000001), which must be listed in WeiboDirectory's data file; the token is made here.
// update() keeps posted statuses in memory, readable through getStatuses().
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Weibo {
	private static final String DEFAULT_UID = "1850000001";
	private static final String EXPIRES_IN = "86400";

	private static Weibo sInstance;

	private AccessToken mAccessToken;
	private final List<String> mStatuses = new ArrayList<String>();

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.getToken() != null && mAccessToken.getToken().length() > 0
				&& (mAccessToken.getExpiresIn() == 0 || System.currentTimeMillis() < mAccessToken.getExpiresIn());
	}

	/**
	 * Signs in the local account and reports it to listener on the main thread.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final String uid = System.getProperty("weibo.uid", DEFAULT_UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (WeiboDirectory.user(uid) == null) {
					listener.onWeiboException(new WeiboException("no Weibo account " + uid));
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				AccessToken accessToken = new AccessToken(token, "");
				accessToken.setExpiresIn(EXPIRES_IN);
				setAccessToken(accessToken);

				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", EXPIRES_IN);
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Posts a status for the signed-in account.
	 */
	public synchronized void update(String status) throws WeiboException {
		if (!isSessionValid()) {
			throw new WeiboException("not signed in");
		}
		mStatuses.add(status);
	}

	public synchronized List<String> getStatuses() {
		return new ArrayList<String>(mStatuses);
	}
}
