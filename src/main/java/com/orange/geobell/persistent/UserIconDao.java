/*
 * Maps a user id to an icon URL and a local path in usericon_table. updateUserIcon acts as an
 * upsert: it updates the row whose user id matches and inserts a new row when none did. Deletion
 * and lookups match the user id with LIKE. Positions 0, 1 and 2 of UserIconModel.COLUMN_NAME hold
 * the user id, URL and path in both writes and reads.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.orange.geobell.common.Logger;
import com.orange.geobell.model.UserIconModel;

import java.util.ArrayList;

public class UserIconDao extends AbstractDAO {
	public static final String TAG = UserIconDao.class.getSimpleName();

	public UserIconDao(Context context) {
		super(context);
	}

	/**
	 * Private; called only from updateUserIcon when no row matched.
	 */
	private void insertUserIcon(UserIconModel model) {
		try {
			openWritableDB();
			ContentValues cv = new ContentValues();
			cv.put(UserIconModel.COLUMN_NAME[0], model.getUserid());
			cv.put(UserIconModel.COLUMN_NAME[1], model.getUrl());
			cv.put(UserIconModel.COLUMN_NAME[2], model.getPath());
			insert("usericon_table", null, cv);
		} catch (DaoException e) {
			Logger.e(TAG, "insertUserIcon " + e.getMessage());
		}
	}

	public void updateUserIcon(UserIconModel model) {
		// Null or empty user ids are ignored without touching the database.
		if (model.getUserid() != null && !model.getUserid().equalsIgnoreCase("")) {
			try {
				openWritableDB();
				ContentValues cv = new ContentValues();
				cv.put(UserIconModel.COLUMN_NAME[1], model.getUrl());
				cv.put(UserIconModel.COLUMN_NAME[2], model.getPath());
				
				// The id is used as a LIKE pattern, so for SQLite the match ignores ASCII case,
				// and % or _ in an id act as wildcards.
				long rowcount = update("usericon_table", cv, UserIconModel.COLUMN_NAME[0]
						+ " like ?", new String[]{model.getUserid()});
				// Zero rows updated means there is no entry for this user yet, so a new row is
				// inserted instead.
				if (rowcount == 0) {
					insertUserIcon(model);
				}
			} catch (DaoException e) {
				Logger.e(TAG, "updateUserIcon " + e.getMessage());
			}
		}
	}

	public void deleteUserIcon(String userId) {
		if (userId != null && !userId.equalsIgnoreCase("")) {
			try {
				openWritableDB();
				delete("usericon_table",
						UserIconModel.COLUMN_NAME[0] + " like ?",
						new String[]{userId});
			} catch (DaoException e) {
				Logger.e(TAG, "deleteUserIcon " + e.getMessage());
			}
		}
	}

	/**
	 * Returns null rather than an empty list when opening fails or the table is empty.
	 */
	public ArrayList<UserIconModel> queryAllUserIcon() {
		ArrayList<UserIconModel> userIconList = null;
		try {
			openReadableDB();
		} catch (DaoException e) {
			Logger.e(TAG, "queryAllUserIcon" + e.getMessage());
			return userIconList;
		}
		String sql = "select * from " + "usericon_table";
		Cursor cursor = query(sql);

		if (cursor != null && cursor.moveToFirst()) {
			userIconList = new ArrayList<UserIconModel>();
			do {
				UserIconModel model = new UserIconModel();
				model.setUserid(cursor.getString(0));
				model.setUrl(cursor.getString(1));
				model.setPath(cursor.getString(2));
				userIconList.add(model);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return userIconList;
	}
	
	/**
	 * Returns the first matching row, or null when none matches or opening fails.
	 */
	public UserIconModel queryUserIcon(String userId) {
		UserIconModel model = null;
		try {
			openReadableDB();
		} catch (DaoException e) {
			Logger.e(TAG, "queryAllUserIcon" + e.getMessage());
			return model;
		}
		String sql = "select * from " + "usericon_table" + " where "+ UserIconModel.COLUMN_NAME[0]
				+ " like ?";
		// A null userId becomes the text null through String.valueOf, so it matches only a stored
		// user id spelled that way.
		Cursor cursor = query(sql, new String[]{String.valueOf(userId)});

		if (cursor != null && cursor.moveToFirst()) {
			model = new UserIconModel();
			model.setUserid(cursor.getString(0));
			model.setUrl(cursor.getString(1));
			model.setPath(cursor.getString(2));
		}
		if (cursor != null) {
			cursor.close();
		}

		return model;
	}

}
