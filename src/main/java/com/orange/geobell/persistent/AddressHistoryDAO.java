/*
 * Stores a capped history of addresses, each with a name, address text, latitude, longitude and
 * creation time, all kept as text. Adding an entry inserts the row, then in a second open/close
 * cycle walks the ids newest first and deletes every row beyond the first twenty. Reading returns
 * at most twenty entries in the same newest-first order, so both paths agree on which rows count.
 * Errors are logged and swallowed, leaving an empty or partial result.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.orange.geobell.common.Logger;
import com.orange.geobell.vo.HistoryAddressVO;

import java.util.ArrayList;

public class AddressHistoryDAO extends AbstractDAO {
	private static final String TAG = "AddressHistoryDAO";
	/**
	 * Shared by trimming and reading; with 23 rows stored, the three oldest by create_time are
	 * deleted after the next insert.
	 */
	private static final int MAX_HISTORY_ITEM_COUNT = 20;
	/**
	 * Run by DBAdapter when the database is created; create_time is a TEXT column, so ordering on
	 * it compares text rather than numbers.
	 */
	public static final String CREATE_ADDRESS_HISTORY_TABLE = "CREATE TABLE "
			+ AddressHistoryCol.TABLE_NAME + "(" + AddressHistoryCol._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + AddressHistoryCol.NAME
			+ " TEXT, " + AddressHistoryCol.ADDRESS + " TEXT, "
			+ AddressHistoryCol.LAT + " TEXT, " + AddressHistoryCol.LNG
			+ " TEXT, " + AddressHistoryCol.CREATE_TIME + " TEXT);";

	public AddressHistoryDAO(Context context) {
		super(context);
	}

	public void addAddressHistory(HistoryAddressVO item) {

		ContentValues values = new ContentValues();
		values.put(AddressHistoryCol.NAME, item.addrtitle);
		values.put(AddressHistoryCol.ADDRESS, item.addrname);
		values.put(AddressHistoryCol.LAT, item.lat);
		values.put(AddressHistoryCol.LNG, item.lng);
		values.put(AddressHistoryCol.CREATE_TIME, item.createTime);
		try {
			openWritableDB();
			insert(AddressHistoryCol.TABLE_NAME, null, values);
		} catch (DaoException e) {
			Logger.e(TAG, e);
		} finally {
			closeDB();
		}

		// Newest first, so the loop below keeps the first MAX_HISTORY_ITEM_COUNT rows it sees and
		// deletes the rest.
		String sql = "select " + AddressHistoryCol._ID + " from "
				+ AddressHistoryCol.TABLE_NAME + " order by "
				+ AddressHistoryCol.CREATE_TIME + " desc";
		Cursor c = null;
		try {
			openWritableDB();
			c = query(sql);
			int count = 0;
			while (c.moveToNext()) {
				// count is the number of rows already passed, so rows are deleted from the 21st
				// onward.
				if (count >= MAX_HISTORY_ITEM_COUNT) {
					delete(AddressHistoryCol.TABLE_NAME,
							AddressHistoryCol._ID + "=?",
							new String[] { c.getString(0) });
				}
				count++;
			}
		} catch (DaoException e) {
			Logger.e(TAG, e);
		} finally {
			closeDB(c);
		}
	}

	public void clearAddressHistory() {
		try {
			openWritableDB();
			delete(AddressHistoryCol.TABLE_NAME, null, null);
		} catch (DaoException e) {
			Logger.e(TAG, e);
		} finally {
			closeDB();
		}
	}

	public ArrayList<HistoryAddressVO> getAddressHistories() {
		ArrayList<HistoryAddressVO> items = new ArrayList<HistoryAddressVO>();
		String sql = SELECT_FROM + AddressHistoryCol.TABLE_NAME
				+ " order by " + AddressHistoryCol.CREATE_TIME + " desc";
		Cursor c = null;
		try {
			openReadableDB();
			c = query(sql);
			while (c.moveToNext()) {
				// Stops at twenty items even if trimming failed and more rows remain.
				if (items.size() >= MAX_HISTORY_ITEM_COUNT) {
					break;
				}
				items.add(getAddressHistory(c));
			}
		} catch (DaoException e) {
			Logger.e(TAG, e);
		} finally {
			closeDB(c);
		}
		return items;
	}

	private HistoryAddressVO getAddressHistory(Cursor c) {
		// Columns are looked up by name, so the order of columns returned by select * does not
		// matter here.
		final int nameColIndex = c
				.getColumnIndex(AddressHistoryCol.NAME);
		final int addressColIndex = c
				.getColumnIndex(AddressHistoryCol.ADDRESS);
		final int latColIndex = c.getColumnIndex(AddressHistoryCol.LAT);
		final int lngColIndex = c.getColumnIndex(AddressHistoryCol.LNG);
		final int createTimeColIndex = c
				.getColumnIndex(AddressHistoryCol.CREATE_TIME);
		HistoryAddressVO item = new HistoryAddressVO();
		item.addrtitle = c.getString(nameColIndex);
		item.addrname = c.getString(addressColIndex);
		item.lat = c.getString(latColIndex);
		item.lng = c.getString(lngColIndex);
		item.createTime = c.getString(createTimeColIndex);
		return item;
	}

	public interface AddressHistoryCol extends BaseColumns {
		public static final String TABLE_NAME = "address_history";
		public static final String NAME = "name";
		public static final String ADDRESS = "address";
		public static final String LAT = "lat";
		public static final String LNG = "lng";
		public static final String CREATE_TIME = "create_time";
	}
}
