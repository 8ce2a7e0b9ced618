/*
 * Holds shared constant values: time spans built as products such as 5 * 60 * 1000, distance
 * thresholds, string keys for passing and storing values, intent action names, analytics event
 * names, and numeric result and type codes. All members are static, so other classes read them
 * without an instance. Most are final, but the reminder type strings and the sharer codes are
 * plain static fields, so code can reassign them at run time.
 */
package com.orange.geobell.common;

public class Constants {
	
	/**
	 * 5 * 60 * 1000 = 300000, five minutes if counted in milliseconds; the product is computed as
	 * an int and then widened to long, and it fits easily.
	 */
	public static final long VERI_CODE_INTERVAL_TIME = 5 * 60 * 1000;

	public static final String TEM_RINGTONE_NAME = "temp_ring.amr";
	public static final String TEM_CUSTOM_PIC_NAME = "temp_pic.png";
	
	/**
	 * Declared as double so that dividing an integer by it gives a fractional result, e.g.
	 * 31230000 / MILLION = 31.23, instead of truncating to 31.
	 */
	public static final double MILLION = 1000000;
	
	/**
	 * EXIT_DISTANCE below is derived from this value, so changing it moves both thresholds; with
	 * 1000 the exit threshold is 1000 + 300 = 1300, leaving a band of 300 between entering and
	 * leaving.
	 */
	public static final int ENTER_DISTANCE = 1000;
	/**
	 * 出方位范围,即认为已经离开需要提醒的地点
	 */
	public static final int EXIT_DISTANCE = ENTER_DISTANCE + 300;
	
	/**
	 * Largest distance threshold here, 30 times ENTER_DISTANCE, in the same unit.
	 */
	public static final int MAX_DISTANCE = 30000;
	
	/**
	 * 2 * 60 * 1000 = 120000, two minutes if counted in milliseconds.
	 */
	public static final int REMINDER_DURATION = 2 * 60 * 1000;
	
	public static final String DEFAULT_IMSI = "352961040022458";
	
	/**
	 * The KEY_ strings are lookup names, so a writer and a reader must use the same constant;
	 * editing a string's text means values stored under the old text are no longer found.
	 */
	public static final String KEY_SAVE_MY_BOOK = "svae_my_book";
	public static final String KEY_SESSION = "key_session";
	public static final String KEY_REM_ID = "rem_id";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_SOUND_NO = "sound_no";
	public static final String KEY_MEDIA_NO = "media_no";
	public static final String KEY_LOCAL_ID = "local_id";
	public static final String KEY_TEL_NUM = "key_tel_num";

	public static final String KEY_ARRIVED_TIME = "arrived_time";
	public static final String KEY_LAT = "latitude";
	public static final String KEY_LNG = "longitude";
	public static final String KEY_CITY = "city";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_ADDRESS_ID = "address_id";
	public static final String KEY_ADDRESS_NAME = "address_name";
	public static final String KEY_ADDRESS_TITLE = "address_title";
	public static final String KEY_FRI_ID = "fri_id";
	public static final String KEY_FRI_NAME = "fri_name";
	public static final String KEY_FRI_DETAIL = "fri_detail";
	public static final String KEY_PREM_ID = "prem_id";
	public static final String KEY_EDIT_ADDRESS = "edit_address";
	public static final String KEY_IS_LAST = "is_last";
	public static final String KEY_SOURCE_FLAG = "sourceflag";

	public static final String KEY_REQ_CODE = "key_request_code";
	public static final String KEY_SD_PATH = "sd_path";
	
	public static final String KEY_UID = "key_uid";
	public static final String KEY_UNAME = "key_uname";
	public static final String KEY_IS_PLAY_ANIMATION = "key_play";
	public static final String KEY_GET_FRI_INFO = "get_fri_info";
	public static final String KEY_RING_HIS_DATA = "ring_his_data";
	public static final String KEY_GET_PIC_TYPE = "key_get_pic_type";
	public static final String KEY_CUSTOM_RING_DATA = "custom_ring_data";
	public static final String KEY_SHARE_CONTENT = "key_share_content";
	public static final String KEY_SHARE_UID = "key_share_uid";
	public static final String KEY_FROM_WHICH_VIEW = "key_from_which_view";
	
	public static final String EXTRA_CARTOON_NO = "extra_cartoon_no";
	public static final String EXTRA_CARTOON_TYPE = "extra_cartoon_type";
	
	/**
	 * Paired with PREVIEW_MODE_NORMAL (0) and PREVIEW_MODE_ALARM (1) below, the two values this
	 * key is meant to carry.
	 */
	public static final String KEY_PREVIEW_MODE = "preview_mode";
	/**
	 * 普通预览模式
	 */
	public static final int PREVIEW_MODE_NORMAL = 0;
	
	/**
	 * 报警预览模式
	 */
	public static final int PREVIEW_MODE_ALARM = 1;
	
	/**
	 * Both actions carry the com.orange.geobell prefix, the same prefix as the watcher intent
	 * scheduled at application start, which keeps them apart from other apps' action names.
	 */
	public final static String ACTION_MAP_LOCATED_DONE = "com.orange.geobell.map_located_done";
	public final static String ACTION_REMINDER_CHANGE = "com.orange.geobell.reminder_change";

	/**
	 * 从地址历史跳转过来的进行地址选择
	 */
	public static final String KEY_FORM_ADDRESS_HISTORY = "from_address_history";
	
	/**
	 * 提交或接受消息的类型
	 */
	public static String REMINDER_TYPE_OTHER = "0";
	/**
	 * The reminder types are the strings "0" and "1", so they are compared as text, not as
	 * numbers.
	 */
	public static String REMINDER_TYPE_GIFT = "1";
	/**
	 * Sharer codes run from 0 to 4 and are all distinct; the gift codes 3 and 4 mirror the sent
	 * and received codes 0 and 1.
	 */
	public static int SHARER_REMINDER_SENT_FRI = 0;
	public static int SHARER_REMINDER_FRI_SENT_ME = 1;
	public static int SHARER_REMINDER_SYS = 2;
	public static int SHARER_REMINDER_SENT_FRI_GIFT = 3;
	public static int SHARER_REMINDER_FRI_SENT_ME_GIFT = 4;
	
	/**
	 * 友盟统计自定义Event
	 */
	public static final String YMENG_PERSION_INFO_COUNT = "profile";
	public static final String YMENG_PERSION_MARK = "marking";
	public static final String YMENG_PERSION_FEED_BACK = "feedback";
	public static final String YMENG_FRI_LIST = "frd_list";
	public static final String YMENG_IMPORT_FRI_BY_CONTACT = "import_frd_by_contact";
	public static final String YMENG_INVITE_CONTACT_FRD = "invite_contact_frd";
	public static final String YMENG_IMPORT_FRI_BY_SINA = "import_frd_by_sina";
	public static final String YMENG_INVITE_SINA_FRD = "invite_frd_with_sina";
	public static final String YMENG_MY_BELL = "local_bell";
	public static final String YMENG_NEW_AND_REPLY_MYSTICAL_BELL = "share_bell";
	public static final String YMENG_LOGIN_BY_SINA = "login_by_sina";
	public static final String YMENG_LOGIN_BY_TEL = "login_by_phone";
	public static final String YMENG_HISSTORY_ADDR = "history_addr";
	public static final String YMENG_SEARCH_ADDR = "search_addr";
	public static final String YMENG_MY_FAVORITE_ADDR = "favorite_addr";
	public static final String YMENG_HELP = "help";
	public static final String YMENG_SHARE_TO_SIAN_WITH_RECEIVE_BELL = "share2sina_with_received_bell";
	public static final String YMENG_SHARE_TO_SIAN_WITH_SENT_BELL = "share2sina_with_sent_bell";
	
	/**
	 * Codes 1 to 3 mean success and 0 through -7 mean failure, but 4 and 5 are a separate success
	 * and failure pair for posting a record, so a caller cannot treat every positive code as
	 * success.
	 */
	public static final int RESULT_GET_USERINFO_OK = 3;
	public static final int RESULT_GET_FRIENDS_OK = 2;
	public static final int RESULT_OK = 1;
	
	public static final int RESULT_FAILED = 0;
	public static final int RESULT_FAILED_NETWORK_ERR = -1;
	public static final int RESULT_FAILED_ARG_ERR = -2;
	public static final int RESULT_FAILED_JSON_PARSE_ERR = -3;
	public static final int RESULT_FAILED_MALFORMEDURL_ERR = -4;
	public static final int RESULT_CLASS_CAST_ERR = -5;
	public static final int RESULT_FAILED_ENCODER_ERR = -6;
	public static final int RESULT_FAILED_REQUEST_ERR = -7;
	public static final int RESULT_POST_RECORD_OK = 4;
	public static final int RESULT_POST_RECORD_FAILED = 5;
	
	public static final int RECORD_AUDIO_SOUND_NO_FLAG = 9999;
	
	/**
	 * 当前国家代码针对SharedPreferences唯一
	 */
	public static final String KEY_CURR_COUNTRY_INDEX = "key_con_index";
	
	public static final String KEY_AUTO_FINISH = "key_auto_finish";
	public static final String KEY_DIS_MAP = "key_dis_map";
	
	/**
	 * 60000 and 20000, one minute and twenty seconds in milliseconds; the timeout is the shorter
	 * of the two.
	 */
	public static final int WAKE_LOCK_TIME = 60 * 1000;
	public static final int WAKE_LOCK_TIME_OUT = 20 * 1000;
	
	public static final String ACTION_EXIT = "action_exit";
	
	public static final int REPLAY_RINGTONE_COUNT = 5;
	public static final int REPLAY_RINGTONE_GAP = 10000;
}
