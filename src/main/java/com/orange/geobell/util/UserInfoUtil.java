/*
 * Keeps the signed-in user's state in one private SharedPreferences file: ids, session, phone
 * number, login flag, the do-not-disturb switch and the Sina authorization. Every setter writes
 * with commit, so the value is on disk when the call returns. Each getter falls back to "" or
 * false when its key is absent. logout removes all user keys in a single commit.
 */
package com.orange.geobell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户信息记录类 (SharedPreferences).
 */
public class UserInfoUtil {

	/**
	 * Renaming the file or any key below strands values already stored on devices.
	 */
	private static final String PREFERENCE_NAME = "geobell_user_info";

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_SESSION = "session";
	private static final String KEY_TEL_NUM = "tel_num";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_TROUBLE_FLAG = "trouble_flag";
	private static final String KEY_SINA_UID = "sina_uid";
	private static final String KEY_SINA_TOKEN = "sina_token";
	private static final String KEY_SINA_EXPIRES_IN = "sina_expires_in";
	private static final String KEY_SINA_SCREEN_NAME = "sina_screen_name";

	/**
	 * Sina Weibo authorisation, from the auth Bundle keys "uid", "access_token" and "expires_in".
	 */
	public static class SinaInfo {
		public String uid;
		public String token;
		public String expires_in;
	}

	public static String getUserId(Context context) {
		return getSharedPreferences(context).getString(KEY_USER_ID, "");
	}

	public static void setUserId(Context context, String userId) {
		// Each setter opens its own editor and commits synchronously, so several setters in a row,
		// as a login does, cost one disk write each and block the caller.
		getSharedPreferences(context).edit().putString(KEY_USER_ID, userId).commit();
	}

	public static String getUserName(Context context) {
		return getSharedPreferences(context).getString(KEY_USER_NAME, "");
	}

	public static void setUserName(Context context, String userName) {
		getSharedPreferences(context).edit().putString(KEY_USER_NAME, userName).commit();
	}

	/**
	 * Empty when no user session is stored.
	 */
	public static String getSession(Context context) {
		return getSharedPreferences(context).getString(KEY_SESSION, "");
	}

	public static void setSession(Context context, String session) {
		getSharedPreferences(context).edit().putString(KEY_SESSION, session).commit();
	}

	/**
	 * Never null.
	 */
	public static String getTelNum(Context context) {
		return getSharedPreferences(context).getString(KEY_TEL_NUM, "");
	}

	public static void setTelNum(Context context, String telNum) {
		getSharedPreferences(context).edit().putString(KEY_TEL_NUM, telNum).commit();
	}

	public static boolean isLogin(Context context) {
		// False until setLogin(true) is stored; the stored ids and session are not consulted.
		return getSharedPreferences(context).getBoolean(KEY_LOGIN, false);
	}

	public static void setLogin(Context context, boolean login) {
		getSharedPreferences(context).edit().putBoolean(KEY_LOGIN, login).commit();
	}

	/**
	 * The "do not disturb" switch.
	 */
	public static boolean getTroubleFlag(Context context) {
		return getSharedPreferences(context).getBoolean(KEY_TROUBLE_FLAG, false);
	}

	public static void setTroubleFlag(Context context, boolean flag) {
		getSharedPreferences(context).edit().putBoolean(KEY_TROUBLE_FLAG, flag).commit();
	}

	/**
	 * True while reminders must not ring, that is while "do not disturb" is on.
	 */
	public static boolean isSleepReminder(Context context) {
		return getTroubleFlag(context);
	}

	/**
	 * Forgets the user: login state, ids, session, phone number and Sina account. The "do not
	 * disturb" switch is a device setting and stays.
	 */
	public static void logout(Context context) {
		// One editor and one commit clear the keys together; a user key added above must be added
		// here too or it survives logout.
		getSharedPreferences(context).edit().remove(KEY_LOGIN).remove(KEY_USER_ID)
				.remove(KEY_USER_NAME).remove(KEY_SESSION).remove(KEY_TEL_NUM)
				.remove(KEY_SINA_UID).remove(KEY_SINA_TOKEN).remove(KEY_SINA_EXPIRES_IN)
				.remove(KEY_SINA_SCREEN_NAME).commit();
	}

	/**
	 * Returns null when no Sina account is stored.
	 */
	public static SinaInfo getSinaUserInfo(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// Null defaults here, unlike the other getters, so an absent key can be told from a stored
		// value.
		String uid = sp.getString(KEY_SINA_UID, null);
		String token = sp.getString(KEY_SINA_TOKEN, null);
		// Only both being empty counts as no account; with only a uid or only a token stored, an
		// info is returned with the other field null.
		if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(token)) {
			return null;
		}
		SinaInfo info = new SinaInfo();
		info.uid = uid;
		info.token = token;
		info.expires_in = sp.getString(KEY_SINA_EXPIRES_IN, null);
		return info;
	}

	public static void SetSinaUserInfo(Context context, SinaInfo info) {
		// A null field removes its key, as putString with null does, so getSinaUserInfo later
		// reads it as absent.
		getSharedPreferences(context).edit().putString(KEY_SINA_UID, info.uid)
				.putString(KEY_SINA_TOKEN, info.token)
				.putString(KEY_SINA_EXPIRES_IN, info.expires_in).commit();
	}

	public static void setSinaScreenName(Context context, String screenName) {
		getSharedPreferences(context).edit().putString(KEY_SINA_SCREEN_NAME, screenName).commit();
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app, and the same name always gives the same
		// preferences within the process.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
