/*
 * Keeps the history of recorded audio clips in record_audio_his_table, each with creation time,
 * duration and file path. Each method opens the database, does one operation and closes it in
 * finally. Insert returns the row id or -1, listing returns all rows newest first, and deletion
 * removes a given set of ids. Failures are logged or printed and give -1, an empty list or false.
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.orange.geobell.common.Logger;
import com.orange.geobell.model.RecordAudioHisModel;

import java.util.ArrayList;
import java.util.List;

public class RecordAudioHisDao extends AbstractDAO {
    public static final String TAG = "RecordAudioHisDao";

    /**
     * Constructor
     *
     */
    public RecordAudioHisDao(Context context) {
        super(context);
    }

    /**
     * Insert record audio to history db
     *
     * @param model to insert
     * @return row id
     */
    public long insertRecordAudio(RecordAudioHisModel model) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            // The id column is not supplied, so its value comes from the table definition.
            cv.put(RecordAudioHisModel.COLUMN_NAME[RecordAudioHisModel.CREATE_TIME], model.getCreateTime());
            cv.put(RecordAudioHisModel.COLUMN_NAME[RecordAudioHisModel.DURATION], model.getDuration());
            cv.put(RecordAudioHisModel.COLUMN_NAME[RecordAudioHisModel.AUDIO_FILE_PATH], model.getAudiopath());
            return insert("record_audio_his_table", null, cv);
        } catch (DaoException e) {
            Logger.e(TAG, "insertCustomRingtone " + e.getMessage());
        } finally {
            closeDB();
        }
        // Reached only when opening fails with a DaoException.
        return -1;
    }

    /**
     * Get record audio history
     *
     * @return list<RecordAudioHisModel>
     */
    public List<RecordAudioHisModel> getHisRecordAudios() {
        Cursor cursor = null;
        List<RecordAudioHisModel> recordAudioList = new ArrayList<RecordAudioHisModel>();

        try {
            openReadableDB();
            String sql = SELECT_FROM + "record_audio_his_table" + " order by " + RecordAudioHisModel.COLUMN_NAME[RecordAudioHisModel.CREATE_TIME] + " desc";
            cursor = query(sql);

            // A null or empty cursor leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    RecordAudioHisModel model = new RecordAudioHisModel();
                    // Columns are read by position through the model's index constants, which must
                    // match the column order that select * returns.
                    model.setId(cursor.getInt(RecordAudioHisModel.ID));
                    model.setDuration(cursor.getLong(RecordAudioHisModel.DURATION));
                    model.setCreateTime(cursor.getLong(RecordAudioHisModel.CREATE_TIME));
                    model.setAudiopath(cursor.getString(RecordAudioHisModel.AUDIO_FILE_PATH));
                    recordAudioList.add(model);
                } while (cursor.moveToNext());
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getHisRecordAudios" + e.getMessage());
        } finally {
            closeDB(cursor);
        }

        return recordAudioList;
    }
    /**
     * delete record audio from db
     * @return true if any row was deleted
     */
    public boolean deleteRingtoneHis(int[] ids) {
        boolean result = false;
        // Null or empty ids return false without touching the database.
        if (ids != null && ids.length > 0) {
            try {
                openWritableDB();
                StringBuilder sb = new StringBuilder();
                for (Integer id: ids) {
                    sb.append(id + ",");
                }
                // Removes the trailing comma, so ids {2,4} give the clause id-column in (2,4).
                String deleteIds = sb.substring(0, sb.length() - 1);
                // True if any listed id matched; the finally block still closes the database
                // before returning.
                return delete("record_audio_his_table", RecordAudioHisModel.COLUMN_NAME[RecordAudioHisModel.ID]
                        + " in "
                        + "(" + deleteIds + ")", null);
            } catch (DaoException e) {
                e.printStackTrace();
            } finally {
                closeDB();
            }
        }
        return result;
    }

}
