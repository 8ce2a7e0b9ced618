/*
 * Talks to Sina Weibo through the SDK singleton: it starts authorization, then makes blocking GET
 * calls with the session's stored access token. Both readers turn JSON users into SinaUserInfo
 * through toInfo. They log SDK and parse failures instead of throwing them. Because the calls
 * block, they must run off the main thread.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.content.Context;

import com.orange.geobell.common.Logger;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博: 授权, 用户信息和好友列表.
 */
public class SinaUtil {

	private static final String TAG = "SinaUtil";

	/**
	 * The API paths are relative to the SDK's server root.
	 */
	private static final String API_USER_INFO = "users/show.json";
	private static final String API_FRIENDS = "friendships/friends.json";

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
	 * Never null: an account that can't be read gives an info with only the uid set.
	 */
	public static SinaUserInfo getUserInfo(Context context, String uid) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		try {
			return toInfo(new JSONObject(request(context, API_USER_INFO, params)));
		} catch (WeiboException e) {
			Logger.e(TAG, e);
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
		SinaUserInfo info = new SinaUserInfo();
		info.uid = uid;
		return info;
	}

	/**
	 * The accounts uid follows, 200 a page; on a failed page, those gathered so far.
	 */
	public static List<SinaUserInfo> getFriendInfo(Context context, String uid) {
		List<SinaUserInfo> infos = new ArrayList<SinaUserInfo>();
		// Paging starts at cursor 0, and each reply's next_cursor feeds the next request until it
		// comes back as 0 or missing, e.g. next_cursor 5 and then 0 ends after two requests.
		String cursor = "0";
		try {
			do {
				WeiboParameters params = new WeiboParameters();
				params.add("uid", uid);
				params.add("count", "200");
				params.add("cursor", cursor);
				JSONObject page = new JSONObject(request(context, API_FRIENDS, params));
				// A page without a users array throws JSONException, which ends paging and keeps
				// the users from earlier pages.
				JSONArray users = page.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					infos.add(toInfo(users.getJSONObject(i)));
				}
				cursor = page.optString("next_cursor", "0");
			} while (!"0".equals(cursor));
		} catch (WeiboException e) {
			Logger.e(TAG, e);
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
		return infos;
	}

	/**
	 * A blocking GET with the session's token.
	 */
	private static String request(Context context, String api, WeiboParameters params) throws WeiboException {
		Weibo weibo = Weibo.getInstance();
		// Weibo.SERVER is put before the relative path; the token is whatever the singleton holds
		// at this moment.
		return weibo.request(context, Weibo.SERVER + api, params, "GET", weibo.getAccessToken());
	}

	private static SinaUserInfo toInfo(JSONObject user) throws JSONException {
		SinaUserInfo info = new SinaUserInfo();
		// Every field is required: getString throws when one is missing, which fails the single
		// lookup or ends paging at that page.
		info.uid = user.getString("idstr");
		info.name = user.getString("name");
		info.screen_name = user.getString("screen_name");
		info.avatarUri = user.getString("profile_image_url");
		return info;
	}
}
