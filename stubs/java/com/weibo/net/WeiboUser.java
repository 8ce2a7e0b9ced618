// Stand-in for the Sina Weibo service's account data: one account (users/show) of WeiboDirectory.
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
