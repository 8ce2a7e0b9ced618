/*
 * Holds process-wide mutable state in static fields: session keys, login type and account, binding
 * flags, the user, and lists of cached items. Any class can read or overwrite these fields
 * directly; there is no locking and no persistence. getSessionKey chooses among three session
 * sources by priority. The application context is captured once through initAppContext.
 */
package com.orange.geobell.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.GiftDetailResultVO;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存放全局变量
 * 
 */
public final class GlobalStatus {

	
	private static final String TAG = "GlobalStatus";
	private static Context mAppContext;
	
	public static final String APP_SETUP_NAME = "GeoBell.apk";
	public static final Integer MAX_SEARCH_NUM = 10;
	
	public static AssetManager S_ASSERT_MANAGER;
	public static String SESSION_KEY = null;
	public static String START_CLIENT_SESSIONKEY = null;
	public static Boolean IS_SIMULATE_DATE = false;
	public static Boolean IS_BOUND_TEL = false;
	public static Boolean IS_FROM_LOGIN = false;
	public static Boolean IS_BOUND_WEIBO = false;
	/**
	 * Starts at -1 until some code assigns a time.
	 */
	public static long LASTEST_VER_CODE_TIME = -1;
	public static String COUNTRY_CODE;
	
	public static final String IMEI = "352961040022458";
	public static String TEL_NUM;
    /**
     * 待验证的通讯录好友信息
     */
    public static List<InviteFrdbyAddrbookResult.Items.FriInfo> INVITE_FRI_INFOS = new ArrayList<InviteFrdbyAddrbookResult.Items.FriInfo>();
    
    public static Person PERSON = null;
    public static LoginType LOGIN_TYPE = LoginType.FIRST_LOGIN;
    /**
     * Unlike INVITE_FRI_INFOS, which starts as an empty list, this starts as null, so readers must
     * check for null before use.
     */
    public static List<GiftDetailResultVO.GeoItem> GIFT_GEO_ITEMS;
    
    /**
	 * 首次登陆，同设备登陆，异设备登陆
	 */
	public static enum LoginType {
		FIRST_LOGIN,
		SAME_DEVICE_LONIN,
		ANOTHER_DEVICE_LOGIN
	};
	
	/**
	 * 登陆时应帐号
	 */
	public static enum LoginAccount {
		TEL_NUMBER,
		SINA_WEIBO
	};
	public static LoginAccount LOGIN_ACCOUNT = LoginAccount.TEL_NUMBER;
   
   /**
    * 用于标识刷新好友查找界面（绑定或解绑第三方之后）
    */
   public static boolean isRefeshFriSearch = false;
   
   /**
    * Distinct int codes for account platforms; the values are not in declaration order, with WEIBO
    * set to 0.
    */
   public static final int MOBILE = 1;
   public static final int WEIBO = 0;
   public static final int RENREN = 2;
   public static final int KAIXIN = 3;
   
    /**
     * 警报类型 
     *
     */
    public static enum AlertType {
    	ALERT_ME,
    	ALERT_FRIEND,
    	ALERT_SEND_GIFT;
    }
	
	/**
	 * Priority order: a non-empty SESSION_KEY wins; otherwise a non-empty stored session from
	 * UserInfoUtil; otherwise START_CLIENT_SESSIONKEY, which may be null. For example, if
	 * SESSION_KEY is null and the stored session is "", the result is START_CLIENT_SESSIONKEY.
	 */
	public static String getSessionKey(Context context){
		if(TextUtils.isEmpty(SESSION_KEY)){
			if(!TextUtils.isEmpty(UserInfoUtil.getSession(context))){
				return UserInfoUtil.getSession(context);
			}
		}else {
			return SESSION_KEY;
		}
		return START_CLIENT_SESSIONKEY;
	}
	
	/**
	 * 初始化ApplicationContext
	 * 
	 * @param context actualy getApplicationContext
	 */
	public static void initAppContext(Context context){
		// The first non-null context wins and later calls change nothing; passing null leaves the
		// field unset, so a later call can still set it.
		if (mAppContext == null) {
			mAppContext = context; 
		}
	}
	
	/**
	 * Falls back to the caller's context only if nothing was stored yet, and keeps that context
	 * for every later caller.
	 */
	public static Context getAppContext(Context context){
		if (mAppContext == null) {
			mAppContext = context; 
		}
		return mAppContext;
	}
}
