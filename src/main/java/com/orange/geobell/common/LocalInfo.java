/*
 * Keeps a first-use flag in a private preferences file; isFirstTimeUse returns true only until its
 * first call has stored false.
 */
package com.orange.geobell.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * app本地信息记录类（目前使用SharedPreferences保存信息）
 *
 */
public class LocalInfo {

	private static final String PREFERENCE_NAME = "geo_bell_preference";
	private static final String KEY_FIRST_TIME_USE = "key_first_time_use";

	/**
	 * 是否是第一次使用，如果是就性提示信息
	 */
	public static boolean isFirstTimeUse(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// A missing key counts as true, so a fresh install reports first use.
		boolean isFirstTimeUse = sp.getBoolean(KEY_FIRST_TIME_USE, true);
		if (isFirstTimeUse) {
			// commit writes synchronously, so the next call reads false even after a restart.
			sp.edit().putBoolean(KEY_FIRST_TIME_USE, false).commit();
		}
		return isFirstTimeUse;
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

}
