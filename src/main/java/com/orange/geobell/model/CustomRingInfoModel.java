/*
 * Defines the SQLite table that maps each resource URL, the primary key, to a local file path, and
 * carries one such URL and path pair as a bean.
 */
package com.orange.geobell.model;

import android.provider.BaseColumns;

public class CustomRingInfoModel implements BaseColumns {
	/** 表名 */
	public static final String TABLE_NAME = "customring_table";

	/**
	 * URL (0) and FIEL_PATH (1) index this array, and CREATE_SQL takes its column names from it,
	 * so the order must stay as it is.
	 */
	public static final String COLUMN_NAME[] = { "url", "file_path" };

	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_NAME[0] + " TEXT PRIMARY KEY, " + COLUMN_NAME[1]
			+ " TEXT); ";

	/** url */
	public static final int URL = 0;

	/** file path */
	public static final int FIEL_PATH = 1;

	private String resouseUrl;

	private String resouseFilePath;

	public String getResouseUrl() {
		return resouseUrl;
	}

	public void setResouseUrl(String resouseUrl) {
		this.resouseUrl = resouseUrl;
	}

	public String getResouseFilePath() {
		return resouseFilePath;
	}

	public void setResouseFilePath(String resouseFilePath) {
		this.resouseFilePath = resouseFilePath;
	}

}
