// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android): the reply of
// friends.getFriends.
package com.renren.api.connect.android.friends;

import java.util.List;

public class FriendsGetFriendsResponseBean {
	private final List<Friend> mFriends;

	public FriendsGetFriendsResponseBean(List<Friend> friends) {
		mFriends = friends;
	}

	public List<Friend> getFriendList() {
		return mFriends;
	}

	public static class Friend {
		private final long mUid;
		private final String mName;
		private final String mHeadurl;

		public Friend(long uid, String name, String headurl) {
			mUid = uid;
			mName = name;
			mHeadurl = headurl;
		}

		public long getUid() {
			return mUid;
		}

		public String getName() {
			return mName;
		}

		public String getHeadurl() {
			return mHeadurl;
		}
	}
}
