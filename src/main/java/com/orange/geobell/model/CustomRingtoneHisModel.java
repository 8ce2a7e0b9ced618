/*
 * Holds one saved custom ringtone, which pairs an audio file with an image, each either preset or
 * user-made, and defines the SQLite table that stores such records. The index constants ID through
 * IMAGE_NO give each field's position in COLUMN_NAME, and CREATE_SQL is built from that array, so
 * all three must keep the same order. Equality and hashing go by id alone.
 */
package com.orange.geobell.model;

import android.provider.BaseColumns;

import com.orange.geobell.util.CartoonResManager;

/**
 * The name field read by getName and setName is inherited from CartoonResManager.CartoonInfo and
 * is not declared here.
 */
public class CustomRingtoneHisModel extends CartoonResManager.CartoonInfo implements BaseColumns {

	public static final long serialVersionUID = -870059851421371307L;

	/**
	 * ID.
	 */
	public int id;

	/**
	 * 时间长度.
	 */
	public long duration;

	/**
	 * 建立时间.
	 */
	public long createDate;

	/**
	 * 自定义铃声文件路径 本地url
	 */
	public String audioPath;
	/**
	 * 自定义卡通图片文件路径 本地url
	 */
	public String imagePath;
	/**
	 * 声音素材类型：1=系统预置；2:用户自定义.
	 */
	public int audioType;
	/**
	 * 图片素材类型：1=系统预置；2:用户自定义.
	 */
	public int imageType;
	/**
	 * 话筒素材id
	 */
	public int audioNo = -1;
	/**
	 * 卡通素材id
	 */
	public int imageNo = -1;

	/** 表名 */
	public static final String TABLE_NAME = "custom_ringtone_his_table";

	/** id */
	public static final int ID = 0;

	/** name */
	public static final int NAME = 1;

	/** duration */
	public static final int DURATION = 2;

	/** createDate */
	public static final int CREATE_DATE = 3;

	/** audioPath */
	public static final int RINGTONE_FILE_PATH = 4;

	/** imagePath */
	public static final int IMAGE_FILE_PATH = 5;

	/** audioType */
	public static final int AUDIO_TYPE = 6;

	/** imageType */
	public static final int IMAGE_TYPE = 7;
	/** audioNo */
	public static final int AUDIO_NO = 8;
	/** imageNo */
	public static final int IMAGE_NO = 9;

	/** 素材类型：系统预置 */
	public static final int AUDIO_SYS = 1;
	public static final int IMAGE_SYS = 1;

	/** 素材类型：用户自定义 */
	public static final int AUDIO_CUSTOM = 2;
	public static final int IMAGE_CUSTOM = 2;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * The ringtone accessors read and write audioPath; there is no separate ringtone field.
	 */
	public String getRingtonePath() {
		return audioPath;
	}

	public void setRingtonePath(String ringtonePath) {
		this.audioPath = ringtonePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getAudioType() {
		return audioType;
	}

	public void setAudioType(int audioType) {
		this.audioType = audioType;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public int getAudioNo() {
		return audioNo;
	}

	public void setAudioNo(int audioNo) {
		this.audioNo = audioNo;
	}

	public int getImageNo() {
		return imageNo;
	}

	public void setImageNo(int imageNo) {
		this.imageNo = imageNo;
	}

	/**
	 * This order matches the index constants, from _id at ID (0) to imageno at IMAGE_NO (9).
	 */
	public static final String COLUMN_NAME[] = { "_id", "name", "duration",
			"createtime", "ringtonefilepath", "imagefilepath", "audiotype",
			"imagetype", "audiono", "imageno" };

	/**
	 * _id autoincrements, so a new row gets its id from the database. LONG is not a SQLite type
	 * name containing INT, so those two columns get numeric affinity, which still stores whole
	 * numbers as integers.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_NAME[0] + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_NAME[1] + " TEXT, " + COLUMN_NAME[2] + " LONG,"
			+ COLUMN_NAME[3] + " LONG, " + COLUMN_NAME[4] + " TEXT, "
			+ COLUMN_NAME[5] + " TEXT, " + COLUMN_NAME[6] + " INTEGER, "
			+ COLUMN_NAME[7] + " INTEGER, " + COLUMN_NAME[8] + " INTEGER, "
			+ COLUMN_NAME[9] + " INTEGER); ";

	/**
	 * Two models are equal when their ids match, whatever their paths or types hold. Two models
	 * not yet stored both have the default id 0, so they also count as equal.
	 */
	public boolean equals(Object object) {
		boolean equals = false;
		if (object instanceof CustomRingtoneHisModel) {
			CustomRingtoneHisModel model = (CustomRingtoneHisModel) object;
			if (model.getId() == this.getId()) {
				equals = true;
			}
		}
		return equals;
	}

	/**
	 * Returning id keeps hashCode consistent with equals, so sets and maps treat models with the
	 * same id as one entry.
	 */
	public int hashCode() {
		return getId();
	}
}
