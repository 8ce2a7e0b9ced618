/*
 * Wraps SQLiteOpenHelper for geobell.db. It creates all six tables in one transaction and, on an
 * upgrade, drops them and creates them again, so upgrading discards stored data. The last database
 * handed out by openWritableDB or openReadableDB is kept in mDB, and the operation methods run
 * against it, reopening it first if it has been closed. Each AbstractDAO instance owns one adapter
 * and guards it with that adapter's monitor.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.geobell.common.Logger;
import com.orange.geobell.model.CustomRingInfoModel;
import com.orange.geobell.model.CustomRingtoneHisModel;
import com.orange.geobell.model.RecordAudioHisModel;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.model.UserIconModel;

class DBAdapter extends SQLiteOpenHelper {

	private static final String TAG = "DBadapter";

	public static final String DATABASE_NAME = "geobell.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which wipes and rebuilds every table.
	 */
	public static final int DATABASE_VERSION = 3;

	private SQLiteDatabase mDB;

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failing statement rethrows before setTransactionSuccessful, so endTransaction rolls
		// back and no partial schema is left.
		db.beginTransaction();
		try {
			db.execSQL(ReminderModel.CREATE_SQL);
			db.execSQL(UserIconModel.CREATE_SQL);
			db.execSQL(AddressHistoryDAO.CREATE_ADDRESS_HISTORY_TABLE);
            db.execSQL(CustomRingtoneHisModel.CREATE_SQL);
            db.execSQL(RecordAudioHisModel.CREATE_SQL);
            db.execSQL(CustomRingInfoModel.CREATE_SQL);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger.e(TAG, e);
			throw e;
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			// Drops every table that onCreate makes; a table added to onCreate needs a matching
			// drop here, since its plain CREATE TABLE would fail if the table already exists.
			db.execSQL("DROP TABLE IF EXISTS " + "reminder_table");
			db.execSQL("DROP TABLE IF EXISTS "
					+ AddressHistoryDAO.AddressHistoryCol.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + "usericon_table");
            db.execSQL("DROP TABLE IF EXISTS " + "custom_ringtone_his_table");
            db.execSQL("DROP TABLE IF EXISTS " + "record_audio_his_table");
            db.execSQL("DROP TABLE IF EXISTS " + "customring_table");
			// onCreate's own transaction nests inside this one, so the drops and the re-creation
			// commit or roll back together.
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger.e(TAG, e);
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	public void openWritableDB() throws android.database.SQLException {
		mDB = getWritableDatabase();
	}

	public void openReadableDB() throws android.database.SQLException {
		mDB = getReadableDatabase();
	}

	@Override
	public void close() {
		// Closes only the last handle stored in mDB; does nothing before the first open.
		if (mDB != null)
			mDB.close();
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// Needs an earlier open call, since mDB starts null; a handle that was closed is replaced
		// with a readable one.
		if (!mDB.isOpen()) {
			mDB = getReadableDatabase();
		}
		return mDB.rawQuery(sql, selectionArgs);
	}

	public boolean delete(String table, String whereClause, String[] whereArgs) {
		if (!mDB.isOpen()) {
			mDB = getWritableDatabase();
		}
		// Turns the deleted row count into true when at least one row was removed.
		return mDB.delete(table, whereClause, whereArgs) > 0;
	}

	public long insert(String table, String nullColumnHack, ContentValues cv) {
		if (!mDB.isOpen()) {
			mDB = getWritableDatabase();
		}
		return mDB.insert(table, nullColumnHack, cv);
	}

	public int update(String table, ContentValues cv, String whereClause,
                        String[] whereArgs) {
		if (!mDB.isOpen()) {
			mDB = getWritableDatabase();
		}
		return mDB.update(table, cv, whereClause, whereArgs);
	}

}
