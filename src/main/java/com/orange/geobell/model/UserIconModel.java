/*
 * Holds one row of the avatar table: the schema string that creates it and a plain bean with a
 * field for each of its three columns.
 */
package com.orange.geobell.model;

/**
 * A row of usericon_table: a user's avatar URL and its downloaded file.
 */
public class UserIconModel {

	/** 表名 */
	public static final String TABLE_NAME = "usericon_table";

	public static final String COLUMN_NAME[] = { "userid", "url", "path" };

	/**
	 * userid is the TEXT primary key, so the table keeps at most one url and path per user id.
	 */
	public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_NAME[0] + " TEXT PRIMARY KEY, " + COLUMN_NAME[1]
			+ " TEXT, " + COLUMN_NAME[2] + " TEXT); ";

	private String userid;
	private String url;
	private String path;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
