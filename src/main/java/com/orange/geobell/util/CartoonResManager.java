/*
 * Loads and caches the cartoon and ringtone entries described by two XML resources, plus a fixed
 * set of system pictures, and hands them out as CartoonInfo records. The XML writes resource ids
 * as strings, and three lookup maps filled in static blocks turn them into real ids. Every public
 * getter first runs the matching lazy initializer, so callers need no setup call beyond passing a
 * Context. The three lists live in static fields and are shared by every caller for the life of
 * the process.
 */
package com.orange.geobell.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.model.CustomRingtoneHisModel;
import com.orange.geobell.util.CartoonResManager.CartoonInfo.CartoonType;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CartoonResManager {
	/**
	 * Cartoon entries in XML order; null until the first parse, and rebuilt whenever found empty.
	 */
	private static List<CartoonInfo> s_CartoonInfos;
	/**
	 * Ringtone entries, filled and reused in the same way as the cartoon list.
	 */
	private static List<CartoonInfo> s_RingtoneInfos;

	// 系统图片缓存起来,避免多次读取
	private static List<CartoonInfo> s_SysPicInfos;
	// 系统图片资源
	private final static int[] SYS_CARTOON_PIC = new int[] {
			R.drawable.sys_pic_1, R.drawable.sys_pic_2, R.drawable.sys_pic_3,
			R.drawable.sys_pic_4 };

	/**
	 * Index of the default cartoon in the list, and also the cartoonNo given to an entry whose
	 * number attribute cannot be read.
	 */
	private static final int DEFAULT_CARTOON_NO = 0;
	/**
	 * Index 1, so the default ringtone is the second ringtone entry parsed.
	 */
	private static final int DEFAULT_RINGTONE_NO = 1;
	/**
	 * Attribute positions passed to getAttributeValue(int), so each XML entry must list its
	 * attributes in this order: name 0, number 1, sound 2, cartoon picture 3, first frame 4.
	 */
	public static final int CARTOON_RES_ID = 3;
	public static final int SOUND_RES_ID = 2;
	public static final int NAME = 0;
	public static final int NO = 1;
	public static final int CARTOON_FIR_RES_ID = 4;
	/**
	 * Start-tag names that mark one entry in the cartoon XML and the ringtone XML.
	 */
	public static final String CARTOON_INFO = "cartooninfo";
	public static final String RING_INFO = "ringtoneinfo";

	private static final String TAG = "CartoonResManager";

	/**
	 * Maps the literal attribute text, such as "R.drawable.ksong", to the compiled drawable id;
	 * text not listed here leaves the field at 0.
	 */
	private static Map<String, Integer> cartoonResIdMap = new HashMap<String, Integer>();
	static {
		cartoonResIdMap.put("R.drawable.dog_bite", R.drawable.dog_bite);
		cartoonResIdMap.put("R.drawable.embrace", R.drawable.embrace);
		cartoonResIdMap.put("R.drawable.ksong", R.drawable.ksong);
		cartoonResIdMap.put("R.drawable.breakheart", R.drawable.breakheart);
		cartoonResIdMap.put("R.drawable.breakwind", R.drawable.breakwind);
		cartoonResIdMap.put("R.drawable.fierce", R.drawable.fierce);
	}

	/**
	 * Picture handed out when a system picture index is out of range; ringtone entries get the
	 * same drawable.
	 */
	private static int SYS_DEFAULT_PIC = R.drawable.ringtone;

	/**
	 * Same lookup for the first-frame attribute, whose keys end in 1, e.g. "R.drawable.ksong1".
	 */
	private static Map<String, Integer> cartoonFristResIdMap = new HashMap<String, Integer>();
	static {
		cartoonFristResIdMap
				.put("R.drawable.dog_bite1", R.drawable.dog_bite_1);
		cartoonFristResIdMap.put("R.drawable.embrace1", R.drawable.embrace1);
		cartoonFristResIdMap.put("R.drawable.ksong1", R.drawable.ksong1);
		cartoonFristResIdMap.put("R.drawable.breakheart1",
				R.drawable.breakheart1);
		cartoonFristResIdMap
				.put("R.drawable.breakwind1", R.drawable.breakwind1);
		cartoonFristResIdMap.put("R.drawable.fierce1", R.drawable.fierce1);

	}

	/**
	 * Sound lookup used by both parsers, keyed by the raw attribute text such as "R.raw.hello".
	 */
	private static Map<String, Integer> soundResIdMap = new HashMap<String, Integer>();
	static {
		soundResIdMap.put("R.raw.embrace", R.raw.embrace);
		soundResIdMap.put("R.raw.ksong", R.raw.ksong);
		soundResIdMap.put("R.raw.bite_dog", R.raw.bite_dog);
		soundResIdMap.put("R.raw.breakheart", R.raw.breakheart);
		soundResIdMap.put("R.raw.fierce", R.raw.fierce);
		soundResIdMap.put("R.raw.breakwind", R.raw.breakwind);

		soundResIdMap.put("R.raw.gettingrich", R.raw.gettingrich);
		soundResIdMap.put("R.raw.applause", R.raw.applause);
		soundResIdMap.put("R.raw.bird", R.raw.bird);
		soundResIdMap.put("R.raw.bizar", R.raw.bizar);
		soundResIdMap.put("R.raw.dingdang", R.raw.dingdang);
		soundResIdMap.put("R.raw.drenched", R.raw.drenched);
		soundResIdMap.put("R.raw.goodluck", R.raw.goodluck);
		soundResIdMap.put("R.raw.hello", R.raw.hello);
		soundResIdMap.put("R.raw.laugh", R.raw.laugh);
		soundResIdMap.put("R.raw.liangzhu", R.raw.liangzhu);
		soundResIdMap.put("R.raw.mysong", R.raw.mysong);
		soundResIdMap.put("R.raw.vanillatwilight", R.raw.vanillatwilight);

	}

	/**
	 * Any type other than CARTOON, including null, goes to the ringtone branch and returns
	 * ringtone index 1.
	 */
	public static CartoonInfo getDefaultMediaResInfo(
			CartoonType cartoonResType, Context context) {
		if (CartoonType.CARTOON == cartoonResType) {
			return getCartoonInfo(DEFAULT_CARTOON_NO, context);
		} else {
			return getRingtoneInfo(DEFAULT_RINGTONE_NO, context);
		}
	}

	/**
	 * cartoonResNo is a list position and is not matched against the cartoonNo field; out-of-range
	 * values give null, and any non-CARTOON type is treated as a ringtone.
	 */
	public static CartoonInfo getMediaResInfo(int cartoonResNo,
			CartoonType cartoonResType, Context context) {
		if (CartoonType.CARTOON == cartoonResType) {
			return getCartoonInfo(cartoonResNo, context);
		} else {
			return getRingtoneInfo(cartoonResNo, context);
		}
	}

	/**
	 * Returns the cached list itself, so any change a caller makes to it is seen by every later
	 * caller.
	 */
	public static List<CartoonInfo> getCartoonInfos(Context context) {
		initData(context);
		return s_CartoonInfos;
	}

	public static List<CartoonInfo> getRingtoneInfos(Context context) {
		initData(context);
		return s_RingtoneInfos;
	}

	/**
	 * Looks up by position in parse order; negative or too-large numbers yield null.
	 */
	public static CartoonInfo getCartoonInfo(int mediaNo, Context context) {
		initData(context);
		if (s_CartoonInfos.size() > mediaNo && mediaNo >= 0) {
			return s_CartoonInfos.get(mediaNo);
		}
		return null;
	}

	public static CartoonInfo getRingtoneInfo(int soundNo, Context context) {
		initData(context);
		if (s_RingtoneInfos.size() > soundNo && soundNo >= 0) {
			return s_RingtoneInfos.get(soundNo);
		}
		return null;
	}


	/**
	 * @param soundNo
	 *            if number out of range, return first one.
	 */
	public static CartoonInfo getSysRingtoneInfo(int soundNo, Context context) {
		initData(context);
		if (s_RingtoneInfos.size() > soundNo && soundNo >= 0) {
			return s_RingtoneInfos.get(soundNo);
		}
		// Out-of-range numbers, e.g. -1 or 99, fall back to the first ringtone; the list must be
		// non-empty here, or get(0) throws IndexOutOfBoundsException.
		return s_RingtoneInfos.get(0);
	}

	/**
	 * Builds the four system picture entries on the first call and returns the shared list.
	 */
	public static List<CartoonInfo> getSysCartoonPicInfo(Context context) {
		if (s_SysPicInfos == null || s_SysPicInfos.size() <= 0) {

			initSysPicData();
		}
		return s_SysPicInfos;
	}

	/**
	 * Unlike the cartoon and ringtone getters, an out-of-range index returns a new default-picture
	 * entry instead of null.
	 */
	public static CartoonInfo getSysCartoonPicInfo(int picNo, Context context) {
		initSysPicData();
		if (picNo >= 0 && picNo < s_SysPicInfos.size()) {
			return s_SysPicInfos.get(picNo);
		}
		return getDefaultSysPic();
	}

	/**
	 * Builds a fresh object on each call, with the ringtone drawable, type SYS_PIC, cartoonNo 0
	 * and no name.
	 */
	public static CartoonInfo getDefaultSysPic() {
		CartoonInfo carTooInfo = new CartoonInfo();
		carTooInfo.cartoonResId = SYS_DEFAULT_PIC;
		carTooInfo.type = CartoonType.SYS_PIC;
		return carTooInfo;
	}

	/**
	 * Entry i gets picture SYS_CARTOON_PIC[i] and cartoonNo i, so position and cartoonNo agree:
	 * index 2 is sys_pic_3 with cartoonNo 2.
	 */
	private static void initSysPicData() {
		if (s_SysPicInfos == null || s_SysPicInfos.size() <= 0) {
			List<CartoonInfo> carToonInfos = new ArrayList<CartoonInfo>();
			for (int i = 0; i < SYS_CARTOON_PIC.length; i++) {
				CartoonInfo carToonInfo = new CartoonInfo();
				carToonInfo.cartoonResId = SYS_CARTOON_PIC[i];
				carToonInfo.cartoonNo = i;
				carToonInfo.type = CartoonType.SYS_PIC;
				carToonInfos.add(carToonInfo);
			}
			for (int resid : SYS_CARTOON_PIC) {

			}
			s_SysPicInfos = carToonInfos;
		}
	}

	

	/**
	 * Each list is checked separately, so a parse that produced nothing is tried again on the next
	 * getter call.
	 */
	private static void initData(Context context) {
		if (s_CartoonInfos == null || s_CartoonInfos.size() == 0) {
			initCartoonInfos(context);
		}
		if (s_RingtoneInfos == null || s_RingtoneInfos.size() == 0) {
			initRingtoneInfos(context);
		}
	}

	/**
	 * Pulls events until END_DOCUMENT and turns each cartoon start tag into one entry; all other
	 * tags and text are skipped.
	 */
	private static void initCartoonInfos(Context context) {
		XmlResourceParser xmlParser = context.getResources().getXml(
				R.xml.cartoon_info);
		// The list is assigned before parsing, so after a parse error it keeps the entries read
		// before the error.
		s_CartoonInfos = new ArrayList<CartoonInfo>();
		try {
			while (true) {
				int type = xmlParser.next();
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (type == XmlPullParser.START_TAG) {
					String parentTagName = xmlParser.getName();
					if (CARTOON_INFO.equals(parentTagName)) {
						CartoonInfo carToonInfo = new CartoonInfo();
						carToonInfo.type = CartoonType.CARTOON;
						carToonInfo.name = xmlParser.getAttributeValue(NAME);
						// A missing or non-integer number attribute gives DEFAULT_CARTOON_NO,
						// which is 0.
						carToonInfo.cartoonNo = xmlParser
								.getAttributeIntValue(NO, DEFAULT_CARTOON_NO);

						String soundResId = xmlParser
								.getAttributeValue(SOUND_RES_ID);
						// Missing or unknown text, including null, fails containsKey and leaves
						// the id at 0.
						if (soundResIdMap.containsKey(soundResId)) {
							carToonInfo.soundResId = soundResIdMap
									.get(soundResId);
						}

						String cartoonResId = xmlParser
								.getAttributeValue(CARTOON_RES_ID);
						if (cartoonResIdMap.containsKey(cartoonResId)) {
							carToonInfo.cartoonResId = cartoonResIdMap
									.get(cartoonResId);
						}
						
						
						String firCartoonResId = xmlParser
								.getAttributeValue(CARTOON_FIR_RES_ID);
						if (cartoonFristResIdMap.containsKey(firCartoonResId)) {
							carToonInfo.firstCartoonResId = cartoonFristResIdMap
									.get(firCartoonResId);
						}
						s_CartoonInfos.add(carToonInfo);
					}
				}
			}

		} catch (XmlPullParserException e) {
			// Errors are logged and swallowed; callers get a short or empty list rather than an
			// exception.
			Logger.d(TAG, "getCityInfo called error\n" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Logger.d(TAG, "getCityInfo called error\n" + e);
			e.printStackTrace();
		} finally {
			// The parser is closed on every path, so the resource is released even after an error.
			if (xmlParser != null) {
				xmlParser.close();
			}
		}
	}

	/**
	 * Mirrors the cartoon parser for ringtone tags but reads only the name, number and sound
	 * attributes.
	 */
	private static void initRingtoneInfos(Context context) {
		XmlResourceParser xmlParser = context.getResources().getXml(
				R.xml.ring_tone_info);
		s_RingtoneInfos = new ArrayList<CartoonInfo>();
		try {
			while (true) {
				int type = xmlParser.next();
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (type == XmlPullParser.START_TAG) {
					String parentTagName = xmlParser.getName();
					if (RING_INFO.equals(parentTagName)) {
						CartoonInfo carToonInfo = new CartoonInfo();
						carToonInfo.type = CartoonType.RINGTONE;
						carToonInfo.name = xmlParser.getAttributeValue(NAME);
						carToonInfo.cartoonNo = xmlParser
								.getAttributeIntValue(NO, 0);
						String soundResId = xmlParser
								.getAttributeValue(SOUND_RES_ID);
						if (soundResIdMap.containsKey(soundResId)) {
							carToonInfo.soundResId = soundResIdMap
									.get(soundResId);
						}
						// Every ringtone shows the same fixed drawable; no first-frame id is set,
						// so that field stays 0.
						carToonInfo.cartoonResId = R.drawable.ringtone;
						s_RingtoneInfos.add(carToonInfo);
					}
				}
			}

		} catch (XmlPullParserException e) {
			Logger.d(TAG, "getCityInfo called error\n" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Logger.d(TAG, "getCityInfo called error\n" + e);
			e.printStackTrace();
		} finally {
			if (xmlParser != null) {
				xmlParser.close();
			}
		}
	}

	/**
	 * One media entry whose public fields are filled directly by the parsers and the picture
	 * builders; any id not set stays 0.
	 */
	public static class CartoonInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Of these values, this class assigns only CARTOON, RINGTONE and SYS_PIC.
		 */
		public static enum CartoonType {
			CARTOON, RINGTONE, CUSTOM, SYS_PIC, ADDFLAG, DELETEFLAG, RECORD_AUDIO, AUDIO_STORAGE, TAKE_PHOTO, MY_PHOTO,
		}

		public String name;
		/**
		 * Number read from the XML, or the picture index; the getters do not look entries up by
		 * it.
		 */
		public int cartoonNo;
		public int soundResId;
		public int cartoonResId;
		public int firstCartoonResId;
		public CartoonType type;

		/**
		 * Returns name, which is null for entries built by the system picture methods.
		 */
		public String toString() {
			return name;
		}


		/**
		 * Adds the ids of a system sound and a system image to the custom ringtone history model.
		 */
		static public class CustomRingtoneInfo extends CustomRingtoneHisModel {
			private static final long serialVersionUID = 1L;
			public int sysAudioResId;
			public int sysImageResId;
		}
	

	}
}
