/*
 * Persists the history of custom ringtones in custom_ringtone_his_table, each with duration,
 * creation date, ringtone and image paths, and audio and image type and number. Insertion and
 * deletion each open a writable database and close it in finally. Listing reads every row newest
 * first and builds models whose display name comes from the row id rather than the stored name.
 * Failures are logged or printed and give -1, an empty list or false.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.model.CustomRingtoneHisModel;
import com.orange.geobell.util.CartoonResManager;

import java.util.ArrayList;
import java.util.List;

public class CustomRingtoneDao extends AbstractDAO {
    public static final String TAG = "CustomRingtoneDao";

    /**
     * Constructor
     */
    public CustomRingtoneDao(Context context) {
        super(context);
    }

    /**
     * Insert custom ringtone to history db
     *
     * @param model to insert
     * @return row id
     */
    public long insertCustomRingtone(CustomRingtoneHisModel model) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            // The name is stored, but getAllCustomRingtones replaces it with a label built from
            // the id.
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.NAME], model.getName());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.DURATION], model.getDuration());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.CREATE_DATE], model.getCreateDate());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.RINGTONE_FILE_PATH], model.getRingtonePath());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.IMAGE_FILE_PATH], model.getImagePath());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.AUDIO_TYPE], model.getAudioType());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.IMAGE_TYPE], model.getImageType());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.AUDIO_NO], model.getAudioNo());
            cv.put(CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.IMAGE_NO], model.getImageNo());
            return insert("custom_ringtone_his_table", null, cv);
        } catch (DaoException e) {
            Logger.e(TAG, "insertCustomRingtone " + e.getMessage());
        } finally {
            closeDB();
        }
        // Reached only after a DaoException; an insert that fails without an exception already
        // returns -1 from SQLiteDatabase.insert.
        return -1;
    }

    /**
     * Get custom ringtone history
     *
     * @return list<CustomRingtoneHisModel>
     */
    public List<CustomRingtoneHisModel> getAllCustomRingtones() {
        List<CustomRingtoneHisModel> ringtoneList = new ArrayList<CustomRingtoneHisModel>();
        Cursor cursor = null;
        try {
            openReadableDB();
            String sql = SELECT_FROM + "custom_ringtone_his_table"
                    + " order by " + CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.CREATE_DATE] + " desc";
            cursor = query(sql);
            // moveToFirst is false for an empty table, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CustomRingtoneHisModel model = new CustomRingtoneHisModel();
                    // Columns are read through the model's index constants, so those constants
                    // must follow the column order of the table's create statement.
                    model.setId(cursor.getInt(CustomRingtoneHisModel.ID));
                    // The label resource is a format string that receives the id; for id 7 the
                    // label is shown with 7 filled in.
                    String name = String.format(mContext.getString(R.string.label_custom_ring_name), model.getId());
                    model.setName(name);
                    model.setDuration(cursor.getLong(CustomRingtoneHisModel.DURATION));
                    model.setCreateDate(cursor.getLong(CustomRingtoneHisModel.CREATE_DATE));
                    model.setRingtonePath(cursor.getString(CustomRingtoneHisModel.RINGTONE_FILE_PATH));
                    model.setImagePath(cursor.getString(CustomRingtoneHisModel.IMAGE_FILE_PATH));
                    model.setAudioType(cursor.getInt(CustomRingtoneHisModel.AUDIO_TYPE));
                    model.setImageType(cursor.getInt(CustomRingtoneHisModel.IMAGE_TYPE));
                    model.setAudioNo(cursor.getInt(CustomRingtoneHisModel.AUDIO_NO));
                    model.setImageNo(cursor.getInt(CustomRingtoneHisModel.IMAGE_NO));
                    // Tags each entry with the CUSTOM cartoon type.
                    model.type = CartoonResManager.CartoonInfo.CartoonType.CUSTOM;
                    ringtoneList.add(model);
                } while (cursor.moveToNext());
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getHisRingtones" + e.getMessage());
        } finally {
            closeDB(cursor);
        }

        return ringtoneList;
    }

    /**
     * delete ringtone from db
     *
     * @return true if any row was deleted
     */
    public boolean deleteRingtoneHis(int[] ids) {
        boolean result = false;
        // Null or empty input returns false without opening the database.
        if (ids != null && ids.length > 0) {
            try {
                openWritableDB();
                StringBuilder sb = new StringBuilder();
                // Each int is boxed to Integer and appended with a comma, building text such as
                // 3,5,9, with a trailing comma.
                for (Integer id : ids) {
                    sb.append(id + ",");
                }
                // Drops the trailing comma, so ids {3,5,9} give the clause id-column in (3,5,9);
                // the ids are ints, so only numbers reach the SQL.
                String deleteIds = sb.substring(0, sb.length() - 1);
                // The finally block still runs closeDB before this result reaches the caller.
                return delete("custom_ringtone_his_table",
                        CustomRingtoneHisModel.COLUMN_NAME[CustomRingtoneHisModel.ID] + " in " + "("
                                + deleteIds + ")", null);
            } catch (DaoException e) {
                e.printStackTrace();
            } finally {
                closeDB();
            }
        }
        return result;
    }
}
