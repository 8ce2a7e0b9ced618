// Stand-in for the Sina Weibo Android SDK (com.weibo.net): an account of WeiboDirectory.
package com.weibo.net;

public class WeiboUser {
	private final String mUid;
	private final String mName;
	private final String mScreenName;
	private final String mAvatarUrl;

	public WeiboUser(String uid, String name, String screenName, String avatarUrl) {
		mUid = uid;
		mName = name;
		mScreenName = screenName;
		mAvatarUrl = avatarUrl;
	}

	public String getUid() {
		return mUid;
	}

	public String getName() {
		return mName;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}
}
