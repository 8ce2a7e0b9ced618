/*
 * Holds one recorded audio clip, with its creation time, length and file path, and defines the
 * SQLite table that stores such records. CREATE_TIME, DURATION and AUDIO_FILE_PATH index
 * COLUMN_NAME, and CREATE_SQL is built from that array.
 */
package com.orange.geobell.model;

import android.provider.BaseColumns;

import java.io.Serializable;

public class RecordAudioHisModel implements BaseColumns, Serializable {

	private static final long serialVersionUID = -1938322835288527855L;

	public int id;

	/**
	 * 时间创建的时间long.
	 */
	public long createTime;

	/**
	 * 录音时间长度.
	 */
	public long duration;

	/**
	 * 音频路径..
	 */
	public String audiopath;

	/** 表名 */
	public static final String TABLE_NAME = "record_audio_his_table";

	/** id */
	public static final int ID = 0;

	/** create_time */
	public static final int CREATE_TIME = 1;

	/** duration */
	public static final int DURATION = 2;

	/** audio path */
	public static final int AUDIO_FILE_PATH = 3;

	/**
	 * The order must match the index constants; for example CREATE_TIME (1) names createtime. _id
	 * is the column name that Android's BaseColumns defines.
	 */
	public static final String COLUMN_NAME[] = { "_id", "createtime",
			"duration", "audiofilepath" };

	/**
	 * The row id is assigned by AUTOINCREMENT on insert, so an id set on the model beforehand is
	 * not used for new rows.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_NAME[0] + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_NAME[1] + " LONG, " + COLUMN_NAME[2] + " LONG,"
			+ COLUMN_NAME[3] + " TEXT); ";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getAudiopath() {
		return audiopath;
	}

	public void setAudiopath(String audiopath) {
		this.audiopath = audiopath;
	}

	/**
	 * Equality looks at id only, so two records with the same id but different paths or durations
	 * are equal.
	 */
	public boolean equals(Object object) {
		boolean equals = false;
		if (object instanceof RecordAudioHisModel) {
			RecordAudioHisModel model = (RecordAudioHisModel) object;
			if (model.getId() == this.getId()) {
				equals = true;
			}
		}
		return equals;
	}

}
