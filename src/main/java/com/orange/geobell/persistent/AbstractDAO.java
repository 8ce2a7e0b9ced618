/*
 * Base class for the data access objects. Each instance owns its own DBAdapter and sends queries,
 * inserts, updates, deletes, opening and closing through it while holding the adapter's monitor,
 * so calls on one instance do not interleave. Subclasses call openWritableDB or openReadableDB
 * first, run their operations, then call closeDB, or closeDB with the cursor, in a finally block.
 * An SQLException raised while opening is rewrapped as the checked DaoException.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public abstract class AbstractDAO {
	/**
	 * Subclasses append the table name and any where or order clause straight after this prefix.
	 */
	protected final static String SELECT_FROM = "select * from ";
	protected Context mContext;
	private DBAdapter mDB;

	public AbstractDAO(Context context) {
		this.mContext = context;
		mDB = new DBAdapter(context);
	}

	public Cursor query(String sql) {
		synchronized (mDB) {
			return mDB.rawQuery(sql, null);
		}
	}

	public Cursor query(String sql, String[] selectionArgs) {
		synchronized (mDB) {
			return mDB.rawQuery(sql, selectionArgs);
		}
	}

	public long insert(String table, String nullColumnHack, ContentValues cv) {
		synchronized (mDB) {
			return mDB.insert(table, nullColumnHack, cv);
		}
	}

	public long update(String table, ContentValues cv, String whereClause,
			String[] whereArgs) {
		synchronized (mDB) {
			return mDB.update(table, cv, whereClause, whereArgs);
		}
	}

	/**
	 * True when at least one row was removed, since DBAdapter compares the deleted row count with
	 * zero.
	 */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		synchronized (mDB) {
			return mDB.delete(table, whereClause, whereArgs);
		}
	}

	public void openWritableDB() throws DaoException {
		synchronized (mDB) {
			try {
				mDB.openWritableDB();
			} catch (SQLException e) {
				throw new DaoException(e);
			}
		}
	}

	public void openReadableDB() throws DaoException {
		synchronized (mDB) {
			try {
				mDB.openReadableDB();
			} catch (SQLException e) {
				throw new DaoException(e);
			}
		}
	}

	public void closeDB() {
		synchronized (mDB) {
			mDB.close();
		}
	}

	/**
	 * The cursor is closed before the database so it does not outlive its connection; a null
	 * cursor, as when the query never ran, is skipped.
	 */
	public void closeDB(Cursor c) {
		if (c != null) {
			c.close();
		}
		synchronized (mDB) {
			mDB.close();
		}
	}

	public Context getContext() {
		return this.mContext;
	}

	/**
	 * Checked wrapper for database failures; as a non-static inner class it can only be created
	 * with a DAO instance behind it.
	 */
	public class DaoException extends Exception {

		private static final long serialVersionUID = 2440991940165208939L;

		public DaoException(Throwable e) {
			super(e);
		}

		public DaoException(String msg, Throwable e) {
			super(msg, e);
		}

	}

}
