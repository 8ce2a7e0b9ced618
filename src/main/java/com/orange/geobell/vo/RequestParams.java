/*
 * Map of request parameter names to string values, seeded with five base entries on construction:
 * api key, format json, version 4.0, session key and os android. The Context used for the lookups
 * is static, so the first one given is kept for all later instances. Callers add entries under the
 * public key constants and may put over a seeded key to replace it. clear() drops everything and
 * reseeds.
 */
package com.orange.geobell.vo;

import android.content.Context;

import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.util.AppInfoUtil;

import java.util.HashMap;

@SuppressWarnings("serial")
public final class RequestParams extends HashMap<String, String> {
	
	/**
	 * Sent under key "v" by initParams.
	 */
	public static final String API_VERSION = "4.0";
	/**
	 * An int, so callers must turn it into a String before putting it under COUNT.
	 */
	public static final int DEFAULT_COUNT = 10;
	
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String REMINDER_TYPR = "remindtype";
	public static final String REMINDER_ID = "reminderid";
	public static final String CONTENTS = "contents";
	public static final String SID = "sid";
	public static final String SOUND_FILE = "soundfile";
	public static final String SOUND_PIC_NO = "soundpicno";
	public static final String SOUNDNO = "soundno";
	public static final String MEDIANO = "mediano";
	/**
	 * FRI_ID and FRD_ID both name "frdid", so putting under either writes the same entry.
	 */
	public static final String FRI_ID = "frdid";
	public static final String ADDRESS = "address";
	public static final String ADDRESSNAME = "addressname";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String DISTANCE = "distance";
	public static final String ADDRFLAG = "addrflag";
	public static final String SNS_ID_LIST = "snsidlist";
	public static final String FRD_ID_LIST = "frdidlist";
	public static final String FLAG = "flag";
	/**
	 * Values for the FLAG key.
	 */
	public static final String FLAG_ALL = "1";
	public static final String FLAG_SYNC = "0";
	public static final String ADDR_LIST = "addridlist";
	public static final String NICK_NAME = "nickname";
	public static final String AVATAR = "avatar";
	
	public static final String GIFT_ID = "giftid";
	
	public static final String FRD_ID = "frdid";

	public static final String PHONE_LIST = "phonelist";
	public static final String VERIFI_CODE = "verificode";
	public static final String COUNTRY_CODE = "countrycode";
	public static final String USER_ID = "userid";
	public static final String SESSION_KEY = "sessionkey";
	public static final String D_TOKEN = "dtoken";
	
	public static final String SNS = "sns";
	public static final String SNS_ID = "snsid";
	public static final String SNS_NAME = "snsname";
	public static final String TELL_NUM = "tel";
	
	public static final String IMEI = "imei";
	public static final String IMSI = "imsi";
	public static final String CITY_ID = "cityid";
	public static final String AVATAR_BASE_64 = "avatarbase64";
	
	public static final String SYNC_INFO = "syncinfo";
	public static final String SYNC_FMT = "syncfmt";
	public static final String COUNT = "count";
	
	public static final String SOUND_PIC = "soundpic";
	
	public static final String MCC = "mcc";
	public static final String MNC = "mnc";
	public static final String LAC = "lac";
	public static final String CELLID = "cellid";
	public static final String NETWORK_TYPE = "ntp";
	public static final String BSSID = "bssid";
	
	public static final String VERSION = "v";
	public static final String VER = "ver";
	
	public static final String STATUS = "status";
	/**
	 * Capitalised unlike the other keys; HashMap keys are case-sensitive, so "range" would be a
	 * different entry.
	 */
	public static final String RANGE_ID = "Range";
	
	/**
	 * These keys are written only by initParams.
	 */
	private static final String OS = "os";
	private static final String OS_ANDROID = "android";
	private static final String API_KEY = "key";
	private static final String FORMAT = "fmt";
	private static final long serialVersionUID = 3693700342564975575L;
	/**
	 * Static and set only while null: the first non-null context passed to any constructor is
	 * kept, and contexts passed later are ignored.
	 */
	private static Context mContext;

	public RequestParams(Context context) {
		if(mContext == null) {
			mContext = context;
		}
		initParams(); 
	}

	private void initParams() {
		// Api key and session key are read on each call, so clear() picks up a session key changed
		// since construction.
		put(API_KEY, AppInfoUtil.getApiKey(mContext));
		put(FORMAT, ResultFormat.JSON);
		put(VERSION, API_VERSION);
		put(SESSION_KEY, GlobalStatus.getSessionKey(mContext));
		put(OS, OS_ANDROID);
	}

	/**
	 * After clear() the map holds the five seeded entries, so size() is 5 and isEmpty() is false,
	 * not an empty map.
	 */
	public void clear() {
		super.clear();
		initParams();
	}
	
	/**
	 * initParams always puts JSON; putting XML under "fmt" afterwards replaces it for that
	 * request.
	 */
	public interface ResultFormat{
		String JSON = "json";
		String XML = "xml";
		
	}

}
