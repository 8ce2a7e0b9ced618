/*
 * Keeps app settings in one private SharedPreferences file and holds process-wide caches. These
 * caches are a country list, plus an API key and user agent read from a bundled properties asset.
 * Setters write with commit(), so the value is stored when they return; getters return fixed
 * defaults for unset keys. The country helpers share COUNTRY_INFOS, which getCountryInfos seeds
 * when it is empty, so getCurrCountry calls it before any index lookup. Lookups match entries
 * through CountryInfo.equals via List.indexOf.
 */
package com.orange.geobell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.geobell.R;
import com.orange.geobell.activity.CountrySelectActivity;
import com.orange.geobell.activity.CountrySelectActivity.CountryInfo;
import com.orange.geobell.common.GlobalStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AppInfoUtil {
	private static final String TAG = AppInfoUtil.class.getSimpleName();

	private static final String PREFERENCE_NAME = "Geobell";
	private static final String KEY_EDIT_INDEX = "edit_index";
	private static final String KEY_FTU = "ftu";
	private static final String KEY_LAST_START_TIME = "last_start_time";
	private static final String KEY_LAST_INTERVAL = "last_interval";
	private static final String KEY_TROUBLE_FLAG = "trouble_flag";
	private static final String KEY_SPLASH_PATH = "key_splash_path";
	private static final String KEY_UPDATE_RANGE = "update_range";
	private static final String KEY_UPDATE_TIME = "update_time";

	/**
	 * Created once by getSharedPreferences and reused by every later call, whichever Context is
	 * passed.
	 */
	private static SharedPreferences SHAER_PRE = null;
	/**
	 * Starts empty. getCountryInfos adds one entry with code 86 and the R.string.label_china name
	 * when the list is empty; the two index lookups read the list directly without seeding it.
	 */
	private static List<CountrySelectActivity.CountryInfo> COUNTRY_INFOS = new ArrayList<CountryInfo>();
	/**
	 * Both fields are set together by initCustomData on the first getApiKey or getUserAgent call.
	 */
	private static String API_KEY = null;
	private static String USER_AGENT = null;

	private static final String CUSTOME_DATA_FLIE = "customedata.properties";
	private static final String KEY_API_KEY = "apikey";
	private static final String KEY_USER_AGNET = "useragent";

	private static String DEAFAULT_API_KEY = "YOUR_API_KEY";
	private static String DEAFAULT_USER_AGENT = "ft_luckys_android";

	/**
	 * Works as a persistent counter: it returns the stored value and saves value + 1, so
	 * successive calls return 0, 1, 2 and keep counting across restarts.
	 */
	public static int getEditIndex(Context context) {
		SharedPreferences sp = getSharedPreferences(context);

		int ret = sp.getInt(KEY_EDIT_INDEX, 0);

		sp.edit().putInt(KEY_EDIT_INDEX, ret + 1).commit();

		return ret;
	}

	/**
	 * 是否是第一次使用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstTimeUse(Context context) {
		// Defaults to true, so a fresh install reports first use until setFirstTimeUse(context,
		// false) is called.
		return getSharedPreferences(context).getBoolean(KEY_FTU, true);
	}

	/**
	 * 设置首次启动标志
	 * 
	 * @param context
	 * @param isFTU
	 */
	public static void setFirstTimeUse(Context context, boolean isFTU) {
		getSharedPreferences(context).edit().putBoolean(KEY_FTU, isFTU)
				.commit();
	}

	/**
	 * 保存上次设置的时间间隔
	 * 
	 * @param context
	 * @param lastInterval
	 */
	public static void saveInterval(Context context, int lastInterval) {
		getSharedPreferences(context).edit()
				.putInt(KEY_LAST_INTERVAL, lastInterval).commit();
	}

	/**
	 * 获取上次保存的时间间隔
	 * 
	 * @param context
	 * @return
	 */
	public static int getLastInterval(Context context) {
		return getSharedPreferences(context).getInt(KEY_LAST_INTERVAL, 0);
	}

	/**
	 * 保存上次启动后台的开始时间
	 * 
	 * @param context
	 * @param startTime
	 */
	public static void saveStartTime(Context context, long startTime) {
		getSharedPreferences(context).edit()
				.putLong(KEY_LAST_START_TIME, startTime).commit();
	}

	/**
	 * 获取上次启动的时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastStartTime(Context context) {
		return getSharedPreferences(context).getLong(KEY_LAST_START_TIME, 0l);
	}

	/**
	 * 保存用户指定的闪屏图片
	 * 
	 * @param context
	 * @param splashPath
	 */
	public static void saveSplashPath(Context context, String splashPath) {
		getSharedPreferences(context).edit()
				.putString(KEY_SPLASH_PATH, splashPath).commit();
	}

	/**
	 * 获取用户设置的闪屏图片路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getSplashPath(Context context) {
		return getSharedPreferences(context).getString(KEY_SPLASH_PATH, "");
	}

	/**
	 * 获取当前国家
	 * 
	 * @param context
	 * @return
	 */
	public static CountrySelectActivity.CountryInfo getCurrCountry(
			Context context) {

		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator string starts with the three-digit mobile country code, so "12345" would
		// give "123" and then 123. When the string is empty, the fallback at the end is used.
		String networkOperator = tManager.getNetworkOperator();
		List<CountryInfo> countryInfos = getCountryInfos(context);

		if (!TextUtils.isEmpty(networkOperator)) {
			String codeString = networkOperator.substring(0, 3);
			// Stays 0 when the three characters are not digits, and the lookup below then searches
			// for code 0.
			int countryCode = 0;
			try {
				countryCode = Integer.parseInt(codeString);
			} catch (Exception e) {

			}

			// A probe with this code is compared against the list entries.
			int index = getCountryIndexFromCode(countryCode);

			if (index != -1 && index < countryInfos.size()) {
				return countryInfos.get(index);
			}
		}

		// Fallback when the operator is unavailable or unmatched: the first list entry, or a new
		// blank CountryInfo if the list is empty.
		return countryInfos.size() > 0 ? countryInfos.get(0) : new CountryInfo();
	}

	/**
	 * 获取国家信息
	 * 
	 * @param context
	 * @return
	 */
	public static List<CountrySelectActivity.CountryInfo> getCountryInfos(
			Context context) {
		// Returns the same list object each time, so a caller that modifies it changes the shared
		// cache.
		if (COUNTRY_INFOS == null || COUNTRY_INFOS.size() == 0) {

			CountryInfo countryInfo = new CountryInfo();
			countryInfo.mCountryCode = 86;
			countryInfo.mCountryName = context.getResources().getString(R.string.label_china);
			COUNTRY_INFOS.add(countryInfo);
		}
		return COUNTRY_INFOS;
	}

	/**
	 * 获取国家信息索引
	 * 
	 * @param countryCode
	 * @return 索引值，没有为-1
	 */
	public static int getCountryIndexFromCode(int countryCode) {
		// The probe has only the code set. indexOf returns the first entry that CountryInfo.equals
		// reports equal to it, or -1.
		CountryInfo countryInfo = new CountryInfo();
		countryInfo.mCountryCode = countryCode;

		return COUNTRY_INFOS.indexOf(countryInfo);
	}

	/**
	 * 获取国家信息索引
	 * 
	 * @param countryName
	 * @return 索引值，没有为-1
	 */
	public static int getCountryIndexFromName(String countryName) {
		CountryInfo countryInfo = new CountryInfo();
		// The probe carries code -1 and the name; whether a name alone can match depends on
		// CountryInfo.equals.
		countryInfo.mCountryCode = -1;
		countryInfo.mCountryName = countryName;

		return COUNTRY_INFOS.indexOf(countryInfo);
	}

	/**
	 * 获取API KEY
	 * 
	 * @param context
	 * @return
	 */
	public static String getApiKey(Context context) {
		// Loads lazily. initCustomData always leaves both fields non-empty, so the asset is read
		// on the first call only.
		if (TextUtils.isEmpty(API_KEY)) {
			initCustomData(context);
		}

		return API_KEY;
	}

	/**
	 * 获取USER AGENT
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserAgent(Context context) {
		if (TextUtils.isEmpty(USER_AGENT)) {
			initCustomData(context);
		}

		return USER_AGENT;
	}

	/**
	 * 获取GPS位置精度
	 */
	public static synchronized long getUpdateRange(Context context) {
		// The four update accessors are synchronized on the class, so their reads and writes do
		// not interleave with one another; unset values read as 0.
		SharedPreferences sp = getSharedPreferences(context);

		return sp.getLong(KEY_UPDATE_RANGE, 0);
	}

	/**
	 * 设置GPS位置精度
	 */
	public static synchronized void setUpdateRange(Context context, long range) {
		getSharedPreferences(context).edit().putLong(KEY_UPDATE_RANGE, range)
				.commit();
	}

	/**
	 * 获取GPS定位刷新时间
	 */
	public static synchronized long getUpdateTime(Context context) {

		SharedPreferences sp = getSharedPreferences(context);

		return sp.getLong(KEY_UPDATE_TIME, 0);
	}

	/**
	 * 设置GPS定位刷新时间
	 */
	public static synchronized void setUpdateTime(Context context, long time) {
		getSharedPreferences(context).edit().putLong(KEY_UPDATE_TIME, time)
				.commit();
	}

	/**
	 * 检查手机是否安装了谷歌地图服务
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSupportGoogleMap(Context context) {
		// Looks for this exact name in getSystemSharedLibraryNames(); a null array leaves the
		// result false.
		String libraryName = "com.google.android.maps";
		boolean hasLibraryInstalled = false;
		if (!TextUtils.isEmpty(libraryName)) {
			String[] installedLibraries = context.getPackageManager()
					.getSystemSharedLibraryNames();
			if (installedLibraries != null) {
				for (String s : installedLibraries) {
					if (libraryName.equals(s)) {
						hasLibraryInstalled = true;
						break;
					}
				}
			}
		}
		return hasLibraryInstalled;
	}

	/**
	 * 从customedata.properties中读取相关值
	 * 
	 * @param context
	 */
	private static void initCustomData(Context context) {
		InputStream ins = null;
		try {
			// Opens the file from the APK assets. If the file is missing, an IOException is thrown
			// and caught below.
			ins = context.getAssets().open(CUSTOME_DATA_FLIE);
			if (ins != null) {
				Properties preoperties = new Properties();
				preoperties.load(ins);
				// getProperty uses the default only when the key is absent; a key with an empty
				// value gives "", which the finally block replaces.
				API_KEY = preoperties.getProperty(KEY_API_KEY,
						DEAFAULT_API_KEY);
				USER_AGENT = preoperties.getProperty(
						KEY_USER_AGNET, DEAFAULT_USER_AGENT);
			}
		} catch (IOException e) {
			// 读取失败时使用默认值
		} finally {
			// Runs on every path, failures included, so both fields always end up non-empty, with
			// the fixed defaults as fallback.
			if (TextUtils.isEmpty(API_KEY)) {
				API_KEY = DEAFAULT_API_KEY;
			}
			if (TextUtils.isEmpty(USER_AGENT)) {
				USER_AGENT = DEAFAULT_USER_AGENT;
			}
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		// Built from the context that GlobalStatus.getAppContext returns, in private mode. Later
		// calls ignore their context argument.
		if (SHAER_PRE == null) {
			SHAER_PRE = GlobalStatus.getAppContext(context)
					.getSharedPreferences(PREFERENCE_NAME,
							Context.MODE_PRIVATE);

		}
		return SHAER_PRE;
	}
}
