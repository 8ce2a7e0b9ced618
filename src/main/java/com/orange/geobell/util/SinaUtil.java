package com.orange.geobell.util;

import android.app.Activity;
import android.content.Context;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboUser;
import com.weibo.net.WeiboDirectory;

import java.util.ArrayList;
import java.util.List;

/**
 * 新浪微博: 授权, 用户信息和好友列表.
 */
public class SinaUtil {

	public static class SinaUserInfo extends FriendInfo {
		public String screen_name;
	}

	/**
	 * Starts the Sina authorisation; the listener gets "access_token", "expires_in" and "uid".
	 */
	public static void authBySina(Activity activity, WeiboDialogListener listener) {
		Weibo.getInstance().authorize(activity, listener);
	}

	/**
	 * Never null: an unknown account gives an info with only the uid set.
	 */
	public static SinaUserInfo getUserInfo(Context context, String uid) {
		WeiboUser user = WeiboDirectory.user(uid);
		if (user == null) {
			SinaUserInfo info = new SinaUserInfo();
			info.uid = uid;
			return info;
		}
		return toInfo(user);
	}

	/**
	 * The accounts uid follows.
	 */
	public static List<SinaUserInfo> getFriendInfo(Context context, String uid) {
		List<SinaUserInfo> infos = new ArrayList<SinaUserInfo>();
		for (WeiboUser user : WeiboDirectory.friends(uid)) {
			infos.add(toInfo(user));
		}
		return infos;
	}

	private static SinaUserInfo toInfo(WeiboUser user) {
		SinaUserInfo info = new SinaUserInfo();
		info.uid = user.getUid();
		info.name = user.getName();
		info.screen_name = user.getScreenName();
		info.avatarUri = user.getAvatarUrl();
		return info;
	}
}
