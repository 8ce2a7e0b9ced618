/*
 * Maps a remote URL to the local file it was downloaded to, using customring_table. Inserting
 * stores the URL and file path; lookup returns a DownloadResult only when a row exists and the
 * file is still on disk; deletion removes rows by URL. Each method opens and closes the database
 * itself.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.orange.geobell.common.Logger;
import com.orange.geobell.model.CustomRingInfoModel;
import com.orange.geobell.vo.DownloadResult;

import java.io.File;

public class CustomRingResInfoDao extends AbstractDAO {
	private static String TAG = "CustomRingResInfoDao";

	public CustomRingResInfoDao(Context context) {
		super(context);
	}

	public long insertCusRingResItem(DownloadResult model) {
		try {
			openWritableDB();
			ContentValues cv = new ContentValues();
			cv.put(CustomRingInfoModel.COLUMN_NAME[CustomRingInfoModel.URL], model.url);
			// Only the path part of the URI is stored; getCusRingResItem rebuilds a file URI from
			// it.
			cv.put(CustomRingInfoModel.COLUMN_NAME[CustomRingInfoModel.FIEL_PATH], model.uri.getPath());
			return insert("customring_table", null, cv);
		} catch (DaoException e) {
			Logger.e(TAG, "insertCusRingResItem " + e.getMessage());
		} finally {
			closeDB();
		}
		// Reached only after a DaoException; -1 matches what SQLiteDatabase.insert returns when an
		// insert fails.
		return -1;
	}

	public DownloadResult getCusRingResItem(String url) {
		DownloadResult result = null;
		Cursor c = null;
		try {
			openReadableDB();
			String sql = SELECT_FROM + "customring_table"
					+ " where " + CustomRingInfoModel.COLUMN_NAME[CustomRingInfoModel.URL] + "= ?";
			c = query(sql, new String[]{String.valueOf(url)});
			if (c != null && c.moveToFirst()) {
				 // Reads by the model's column index constant, so it relies on select * returning
				 // columns in the table's declared order.
				 String filepath = c.getString(CustomRingInfoModel.FIEL_PATH);
				 result = new DownloadResult();
				 File file = new File(filepath);
				 // A row whose file no longer exists gives null, the same as no row; the row
				 // itself stays in the table.
				 if (file.exists()) {
					 result.uri = Uri.fromFile(file);
					 result.url = url;
				} else {
					result = null;
				}
			}
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			closeDB(c);
		}
		return result;
	}

	public void deleteResInfoItem(String url) {
		try {
			openWritableDB();
			delete("customring_table", " "
					+ CustomRingInfoModel.COLUMN_NAME[CustomRingInfoModel.URL] + "= ?", new String[]{url});
		} catch (DaoException e) {
			e.printStackTrace();
		} finally {
			closeDB();
		}
	}

}
