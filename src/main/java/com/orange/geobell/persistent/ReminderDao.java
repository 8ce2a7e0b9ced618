/*
 * Keeps reminder rows in one SQLite table, where column 20 separates the user's own reminders (0)
 * from shared ones (1), and column 21 marks rows that still have to go to the server. Server sync
 * results come in through the add and update methods, which turn each item into ContentValues with
 * the setLocalCV and setShareCV helpers. The query methods turn cursor rows back into result
 * objects by fixed column index. Most methods open the database, do their work and close it in
 * finally, so no open handle carries over between calls. getArrivedReminders compares stored
 * coordinates with the current position, and many writes broadcast "action_notify_locate".
 */
package com.orange.geobell.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;

import com.orange.geobell.common.Constants;
import com.orange.geobell.common.Logger;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.vo.SyncInfo;
import com.orange.geobell.vo.SyncReminderResult;

import java.util.ArrayList;
import java.util.List;

/*
 * Column indices of reminder_table (ReminderModel.COLUMN_NAME):
 * 0 localid, 1 remid, 2 frdid, 3 frdname, 4 contents, 5 address, 6 lng, 7 lat,
 * 8 distance, 9 starttime, 10 endtime, 11 createtime, 12 addressname, 13 soundno,
 * 14 mediano, 15 flag, 16 addrflag, 17 premid, 18 arrivedtime, 19 sourceflag,
 * 20 remtype, 21 needs sync, 22 alerted, 23 edit index, 24 pic, 25 soundfile,
 * 26 soundpic, 27 soundpicno
 */
public class ReminderDao extends AbstractDAO {
    public static final String TAG = ReminderDao.class.getSimpleName();
    /**
     * Accuracy limit in metres that getArrivedReminders checks against loc[3]. At or below it, the
     * entry range is 300 plus the accuracy; above it, Constants.ENTER_DISTANCE is used. The field
     * is public, static and not final, so a change affects every instance.
     */
    public static float MAX_ACCURACY = 700;
    public static float REMINDER_CIRCLE = 1000;

    public ReminderDao(Context context) {
        super(context);
    }

    public SyncReminderResult getMyReminder() {
        return null;
    }

    /**
     * Sends an intent with only the action string and no extras. It is called after writes that
     * can change which reminders may fire, so that components listening for that action are
     * notified.
     */
    private void sendRelocationBroadcast() {
        Intent intent = new Intent("action_notify_locate");
        mContext.sendBroadcast(intent);
    }

    /**
     * A null result does nothing and sends no broadcast. Local items are inserted before shared
     * ones, and each helper opens and closes the database on its own. The broadcast is sent even
     * if either helper caught and logged a DaoException.
     */
    public void addAllReminder(SyncReminderResult result) {
        if (result == null) {
            return;
        }
        addLocalReminder(result);
        addShareReminder(result);
        Intent intent = new Intent("action_notify_locate");
        mContext.sendBroadcast(intent);
    }

    /**
     * A null result is ignored. Unlike addAllReminder, this sends no broadcast after the two
     * updates.
     */
    public void updateReminder(SyncReminderResult result) {
        if (result == null) {
            return;
        }
        updateLocalReminder(result);
        updateShareReminder(result);
    }

    /**
     * Inserts every item without checking for an existing row; use addOrUpdateLocalReminders when
     * the row may already exist. The first DaoException ends the loop, is logged and is not
     * rethrown. The database is closed in finally either way.
     */
    public void addLocalReminder(SyncReminderResult result) {
        if (result.getLocalrems() == null || result.getLocalrems().getLocalrem() == null
                || result.getLocalrems().getLocalrem().size() <= 0) {
            return;
        }
        try {
            openWritableDB();
            List<SyncReminderResult.LocalRem> locals = result.getLocalrems().getLocalrem();
            for (SyncReminderResult.LocalRem lr : locals) {
                ContentValues cv = new ContentValues();
                setLocalCV(cv, lr);
                // Stamps the row with the current edit index from AppInfoUtil. setLocalCV leaves
                // this column out, so each caller has to add it.
                cv.put(ReminderModel.COLUMN_NAME[23], AppInfoUtil.getEditIndex(mContext));
                insert("reminder_table", null, cv);
            }
        } catch (DaoException e) {
            Logger.e(TAG, "ShareReminder insert " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Insert-or-update keyed by local id (column 0). For each item it counts the rows with that
     * local id, inserts when the count is zero and otherwise updates. setLocalCV never writes
     * column 0, so an inserted row does not take lr's local id. A null or empty list returns
     * before the database is opened.
     */
    public void addOrUpdateLocalReminders(ArrayList<SyncReminderResult.LocalRem> locals) {
        if (locals == null || locals.isEmpty()) {
            return;
        }
        Cursor c = null;
        try {
            openWritableDB();
            for (SyncReminderResult.LocalRem lr : locals) {
                ContentValues cv = new ContentValues();
                setLocalCV(cv, lr);
                // Closes the previous item's count cursor before the next query so that only one
                // stays open. The last one is closed by closeDB(c) in finally.
                if (c != null) {
                    c.close();
                }
                c = null;
                // For local id 5 this runs "select count(*) from reminder_table where localid=5",
                // and the single result column holds the match count.
                c = query("select count(*) from reminder_table where " + ReminderModel.COLUMN_NAME[0] + "=" + lr.getLocalid());
                cv.put(ReminderModel.COLUMN_NAME[23], AppInfoUtil.getEditIndex(mContext));
                // A null cursor, an empty cursor or a zero count all lead to an insert, so a query
                // that returns nothing never blocks the write.
                if (c == null || !c.moveToFirst() || c.getInt(0) <= 0) {
                    insert("reminder_table", null, cv);
                } else {
                    // The update binds the id as a where argument, and the count query above
                    // concatenates it. Both match the same row.
                    update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                            + "=?",
                            new String[]{String.valueOf(lr.getLocalid())});
                }
            }
        } catch (DaoException e) {
            Logger.e(TAG, "ShareReminder insert " + e.getMessage());
        } finally {
            closeDB(c);
        }
    }

    /**
     * Soft delete: the row stays in the table, column 21 set to 1 makes getLocalSyncReminders pick
     * it up, and queryFriendReminders skips flag 2. Unlike most writers here, this calls update
     * without openWritableDB or closeDB.
     */
    public void addDeleteTag(int localId) {
        ContentValues cv = new ContentValues();
        cv.put(ReminderModel.COLUMN_NAME[15], 2);// 设置这个tag为2, 即为需要删除的
        cv.put(ReminderModel.COLUMN_NAME[21], 1);
        cv.put(ReminderModel.COLUMN_NAME[23], AppInfoUtil.getEditIndex(mContext));
        update("reminder_table", cv, ReminderModel.COLUMN_NAME[0] + "=" + localId,
                null);
    }

    /**
     * on writes flag 0 and off writes flag 1. The local query in getArrivedReminders only takes
     * flag 0, so a switched-off reminder cannot fire. Alerted is reset to 0 so a re-enabled
     * reminder can fire again, and column 21 queues the change for sync.
     */
    public void setLocalReminderOn(int localId, boolean on) {
        ContentValues cv = new ContentValues();
        cv.put(ReminderModel.COLUMN_NAME[15], on ? 0 : 1);
        cv.put(ReminderModel.COLUMN_NAME[22], 0);
        cv.put(ReminderModel.COLUMN_NAME[21], 1);
        update("reminder_table", cv, ReminderModel.COLUMN_NAME[0] + "=" + localId,
                null);
        sendRelocationBroadcast();
    }

    /**
     * Inserts shared items with their server arrived time (hasArrived is true). Items whose source
     * flag equals Constants.SHARER_REMINDER_SYS and whose flag is non-zero are skipped. As with
     * addLocalReminder, nothing checks for an existing row.
     */
    public void addShareReminder(SyncReminderResult result) {
        if (result.getSharems() == null || result.getSharems().getSharem() == null
                || result.getSharems().getSharem().size() <= 0) {
            Logger.d(TAG, "addShareReminder. return.");
            return;
        }
        try {
            openWritableDB();
            List<SyncReminderResult.Sharem> sharems = result.getSharems().getSharem();
            for (SyncReminderResult.Sharem sm : sharems) {
                ContentValues cv = new ContentValues();
                boolean hasArrived = true;
                // This skip condition is the same one that addOrUpdateShareReminders uses to
                // delete a row instead of writing it.
                if (Constants.SHARER_REMINDER_SYS == sm.sourceflag && sm.flag != 0) {
                    continue;
                }
                setShareCV(cv, sm, hasArrived);
                insert("reminder_table", null, cv);
            }
        } catch (DaoException e) {
            Logger.e(TAG, "ShareReminder insert " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Branches on arrivedtime. An empty value means a new item: it is inserted, or its rows are
     * deleted by remid when it is a system item with a non-zero flag. A non-empty value means a
     * known item: only its arrived time is updated by remid, or its rows are deleted under the
     * same system rule. The relocation broadcast follows in every case except an empty or null
     * list.
     */
    public void addOrUpdateShareReminders(ArrayList<SyncReminderResult.Sharem> sharems) {
        Logger.d(TAG, "addOrUpdateShareReminders.");
        if (sharems == null || sharems.isEmpty()) {
            return;
        }
        try {
            openWritableDB();
            for (SyncReminderResult.Sharem sm : sharems) {
                ContentValues cv = new ContentValues();
                // Put before setShareCV is called with false, which leaves column 18 alone. In the
                // insert branch this keeps the empty value. In the update branch it is the only
                // value written.
                cv.put(ReminderModel.COLUMN_NAME[18], sm.arrivedtime);
                if (TextUtils.isEmpty(sm.arrivedtime)) {
                    Logger.d(TAG, "addOrUpdateShareReminders. insert.");
                    setShareCV(cv, sm, false);
                    if (Constants.SHARER_REMINDER_SYS == sm.sourceflag && sm.flag != 0) {
                        // Any exception from this delete is swallowed so the loop goes on with the
                        // next item. A DaoException from the delete in the other branch is caught
                        // by the outer handler and ends the loop.
                        try {
                            delete("reminder_table",
                                    ReminderModel.COLUMN_NAME[1] + "="
                                            + sm.remid, null);
                        } catch (Exception e) {
                        }
                    } else {
                        insert("reminder_table", null, cv);
                    }
                } else {
                    if (Constants.SHARER_REMINDER_SYS == sm.sourceflag && sm.flag != 0) {
                        delete("reminder_table",
                                ReminderModel.COLUMN_NAME[1] + "=" + sm.remid,
                                null);
                    } else {
                        // Matches by remid with a bound argument. A count of 0 means no row had
                        // that remid, and nothing is inserted in its place.
                        long count = update("reminder_table", cv, ReminderModel.COLUMN_NAME[1]
                                + "=?", new String[]{String.valueOf(sm.remid)});
                        Logger.d(TAG, "addOrUpdateShareReminders. update. remid=" + sm.remid + "|count="
                                + count + "|arrivedtime" + sm.arrivedtime);
                    }
                }

            }
        } catch (DaoException e) {
            Logger.e(TAG, "ShareReminder insert " + e.getMessage());
        } finally {
            this.closeDB();
        }
        // Placed after finally, so the broadcast is sent even when a DaoException stopped the
        // loop.
        sendRelocationBroadcast();
    }

    /**
     * Matches rows by server id (column 1), not by local id, so only rows that already carry the
     * server id change. Items without a matching row are dropped and nothing is inserted.
     */
    public void updateLocalReminder(SyncReminderResult result) {
        // A missing container or a null or empty list inside it writes nothing.
        if (result.getLocalrems() == null || result.getLocalrems().getLocalrem() == null
                || result.getLocalrems().getLocalrem().size() <= 0) {
            return;
        }
        try {
            openWritableDB();
            List<SyncReminderResult.LocalRem> locals = result.getLocalrems().getLocalrem();
            for (SyncReminderResult.LocalRem lr : locals) {
                ContentValues cv = new ContentValues();
                setLocalCV(cv, lr);
                cv.put(ReminderModel.COLUMN_NAME[23], AppInfoUtil.getEditIndex(mContext));
                // setLocalCV also writes column 1 with the same remid, so the match key keeps its
                // value.
                update("reminder_table", cv, ReminderModel.COLUMN_NAME[1]
                        + "=" + lr.getRemid(), null);
            }

        } catch (DaoException e) {
            Logger.e(TAG, "ShareReminder update " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Calls setShareCV with hasArrived true, so column 18 takes the server's arrived time even
     * when that value is null or empty. Rows are matched by remid, and items with no matching row
     * are dropped.
     */
    public void updateShareReminder(SyncReminderResult result) {
        // A missing container or a null or empty list inside it writes nothing.
        if (result.getSharems() == null || result.getSharems().getSharem() == null
                || result.getSharems().getSharem().size() <= 0) {
            return;
        }
        try {
            openWritableDB();
            List<SyncReminderResult.Sharem> sharems = result.getSharems().getSharem();
            for (SyncReminderResult.Sharem sm : sharems) {
                ContentValues cv = new ContentValues();
                setShareCV(cv, sm, true);
                update("reminder_table", cv, ReminderModel.COLUMN_NAME[1]
                        + "=" + sm.getRemid(), null);
            }
        } catch (DaoException e) {
            Logger.e(TAG, "ShareReminder update " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Adds local rows (type 0), newest createtime first, to the given result. Containers are
     * created only when at least one row exists, so with no rows the argument comes back
     * unchanged, null included. Rows marked for deletion (flag 2) are not filtered out.
     */
    public SyncReminderResult queryAllLocalReminder(SyncReminderResult result) {
        SyncReminderResult itemResult = result;
        Cursor cursor = null;
        try {
            openReadableDB();
            String sql = "select * from reminder_table where "
                    + ReminderModel.COLUMN_NAME[20] + "=0 ORDER BY "
                    + ReminderModel.COLUMN_NAME[11] + " DESC";
            cursor = query(sql);
            if (cursor != null && cursor.moveToFirst()) {
                if (itemResult == null) {
                    itemResult = new SyncReminderResult();
                }
                if (itemResult.localrems == null) {
                    itemResult.localrems = itemResult.new LocalRems();
                }
                if (itemResult.localrems.localrem == null) {
                    itemResult.localrems.localrem = new ArrayList<SyncReminderResult.LocalRem>();
                }
                // A do-while loop is safe here because moveToFirst above already showed a first
                // row.
                do {
                    SyncReminderResult.LocalRem lrem = itemResult.new LocalRem();
                    setLocalReminder(cursor, lrem);
                    itemResult.localrems.localrem.add(lrem);
                } while (cursor.moveToNext());
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLastUse" + e.getMessage());

        } finally {
            this.closeDB(cursor);
        }
        return itemResult;
    }

    /**
     * Always builds and returns a result with a non-null, possibly empty sharem list. It keeps
     * shared rows not marked for deletion whose source flag is one of the two sent-to-friend
     * constants, newest createtime first.
     */
    public SyncReminderResult queryFriendReminders() {
        Cursor c = null;
        SyncReminderResult result = new SyncReminderResult();
        result.sharems = result.new ShaRems();
        result.sharems.sharem = new ArrayList<SyncReminderResult.Sharem>();
        try {
            openReadableDB();
            StringBuffer sb = new StringBuffer();
            sb.append("select * from reminder_table WHERE ")
                    .append(ReminderModel.COLUMN_NAME[15]).append("<> 2 AND ")
                    .append(ReminderModel.COLUMN_NAME[20]).append("= 1")
                    .append(" AND (")
                    .append(ReminderModel.COLUMN_NAME[19])
                    .append("=").append(Constants.SHARER_REMINDER_SENT_FRI).append(" OR ")
                    .append(ReminderModel.COLUMN_NAME[19])
                    .append("=").append(Constants.SHARER_REMINDER_SENT_FRI_GIFT)
                    .append(") ORDER BY ")
                    .append(ReminderModel.COLUMN_NAME[11]).append(" DESC");
            c = query(sb.toString());
            if (c != null) {
                while (c.moveToNext()) {
                    SyncReminderResult.Sharem srem = result.new Sharem();
                    // The local id is passed in explicitly because setShareReminder only sets it
                    // for values other than -1.
                    int localid = c.getInt(0);
                    setShareReminder(c, srem, localid);
                    result.sharems.sharem.add(srem);
                }
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLastUse" + e.getMessage());
        } finally {
            this.closeDB(c);
        }
        return result;
    }

    /**
     * Groups shared rows from the three incoming source flags by premid. For each group it takes
     * the largest local id and the row count, then loads that row as the group's representative
     * with childCount set to the count. Example: premid 40 with local ids 7, 9 and 12 gives max_id
     * 12 and id_count 3, so row 12 comes back with childCount 3. Groups are ordered by max_id
     * ascending.
     */
    public SyncReminderResult queryShareReminderForMainScreen(SyncReminderResult result) {
        SyncReminderResult itemResult = result;
        Cursor cursor = null;
        try {
            openReadableDB();
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT MAX(").append(ReminderModel.COLUMN_NAME[0]).append(")")
                    .append(" AS max_id")
                    .append(", COUNT(").append(ReminderModel.COLUMN_NAME[0]).append(")")
                    .append(" AS id_count")
                    .append(" FROM ").append("reminder_table")
                    .append(" WHERE (")
                    .append(ReminderModel.COLUMN_NAME[19])
                    .append(" = ").append(Constants.SHARER_REMINDER_FRI_SENT_ME).append(" OR ")
                    .append(ReminderModel.COLUMN_NAME[19])
                    .append(" = ").append(Constants.SHARER_REMINDER_SYS).append(" OR ")
                    .append(ReminderModel.COLUMN_NAME[19])
                    .append(" = ").append(Constants.SHARER_REMINDER_FRI_SENT_ME_GIFT)
                    .append(" ) ")
                    .append(" AND ")
                    .append(ReminderModel.COLUMN_NAME[20])
                    .append("= 1")
                    .append(" GROUP BY ").append(ReminderModel.COLUMN_NAME[17])
                    .append(" ORDER BY ").append("max_id ASC");

            cursor = query(sb.toString());
            // Unlike queryAllLocalReminder, the containers are created before rows are read, so
            // the result's sharem list is never null even when no group exists.
            if (itemResult == null) {
                itemResult = new SyncReminderResult();
            }
            if (itemResult.sharems == null) {
                itemResult.sharems = itemResult.new ShaRems();
            }
            if (itemResult.sharems.sharem == null) {
                itemResult.sharems.sharem = new ArrayList<SyncReminderResult.Sharem>();
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // get reference reminder item
                    int pLocalid = cursor.getInt(0);
                    // A second query per group loads the full row, because the grouped query
                    // returns only the aggregates.
                    Cursor c = query("select * from reminder_table where "
                            + ReminderModel.COLUMN_NAME[0]
                            + " =" + pLocalid);
                    if (c != null && c.moveToFirst()) {
                        SyncReminderResult.Sharem srem = itemResult.new Sharem();
                        srem.childCount = cursor.getInt(1);
                        setShareReminder(c, srem, pLocalid);
                        itemResult.sharems.sharem.add(srem);
                    }
                    // The inner cursor is closed on every pass. finally only closes the outer one.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLastUse" + e.getMessage());

        } finally {
            this.closeDB(cursor);
        }
        return itemResult;
    }

    /**
     * With GROUP BY premid and no aggregate, SQLite picks which row stands for each group, and
     * this query does not choose it. Groups are ordered by remid descending. Each group then gets
     * its full member list from queryShareReminderByPremid. Containers are made only when at least
     * one row exists.
     */
    public SyncReminderResult queryAllShareReminder(SyncReminderResult result) {
        SyncReminderResult itemResult = result;
        Cursor cursor = null;
        try {
            openReadableDB();
            String sql = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[20]
                    + "=1  group by premid order by remid desc";
            cursor = query(sql);
            if (cursor != null && cursor.moveToFirst()) {
                if (itemResult == null) {
                    itemResult = new SyncReminderResult();
                }
                if (itemResult.sharems == null) {
                    itemResult.sharems = itemResult.new ShaRems();
                }
                if (itemResult.sharems.sharem == null) {
                    itemResult.sharems.sharem = new ArrayList<SyncReminderResult.Sharem>();
                }
                do {
                    SyncReminderResult.Sharem srem = itemResult.new Sharem();
                    // -1 leaves localid at the Sharem default, so these entries carry no local id.
                    setShareReminder(cursor, srem, -1);
                    itemResult.sharems.sharem.add(srem);
                } while (cursor.moveToNext());
                // One extra query per group. It runs after the outer loop has finished reading its
                // cursor.
                for (int i = 0; i < itemResult.sharems.sharem.size(); i++) {
                    int premid = itemResult.sharems.sharem.get(i).getPremid();
                    ArrayList<SyncReminderResult.Sharem> sharems = queryShareReminderByPremid(premid);
                    if (sharems != null) {
                        itemResult.sharems.sharem.get(i).childShareRems = sharems;
                    }
                }
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLastUse" + e.getMessage());

        } finally {
            this.closeDB(cursor);
        }
        return itemResult;
    }

    /**
     * Never returns null. When no row matches, only localid is set and every other field keeps the
     * ReminderModel default, so callers cannot use null to test for existence.
     */
    public ReminderModel getRemByLocalId(int localid) {
        ReminderModel rem = new ReminderModel();
        rem.setLocalid(localid);
        Cursor cursor = null;
        try {
            openReadableDB();
            cursor = query("select * from reminder_table where " + ReminderModel.COLUMN_NAME[0]
                    + " =" + localid);
            if (cursor != null && cursor.moveToFirst()) {
                setReminderModel(cursor, rem);
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getRemByLocalId" + e.getMessage());
        } finally {
            this.closeDB(cursor);
        }
        return rem;
    }

    /**
     * Returns an empty list, never null, when no shared row has this premid or when a DaoException
     * is caught.
     */
    private ArrayList<SyncReminderResult.Sharem> queryShareReminderByPremid(int premid) {
        Cursor cursor = null;
        ArrayList<SyncReminderResult.Sharem> shareRems = new ArrayList<SyncReminderResult.Sharem>();
        try {
            openReadableDB();
            String sql = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[20]
                    + "=1 and "
                    + ReminderModel.COLUMN_NAME[17] + "=" + premid;
            cursor = query(sql);
            if (cursor != null && cursor.moveToFirst()) {
                // This throwaway instance exists only because Sharem is an inner class and needs
                // an enclosing SyncReminderResult.
                SyncReminderResult itemResult = new SyncReminderResult();
                do {
                    SyncReminderResult.Sharem srem = itemResult.new Sharem();
                    setShareReminder(cursor, srem, -1);
                    shareRems.add(srem);
                } while (cursor.moveToNext());
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLastUse" + e.getMessage());
        } finally {
            this.closeDB(cursor);
        }
        return shareRems;
    }

    // 查询所有提醒,自己创建的存在localREms里面,其余的存在shareRems里面
    public SyncReminderResult queryAllReminder() {
        // Fills one result in two steps: local rows go into localrems and the grouped main-screen
        // shared rows into sharems. Each step opens and closes the database on its own.
        SyncReminderResult result = new SyncReminderResult();
        result = queryAllLocalReminder(result);
        return queryShareReminderForMainScreen(result);
    }

    /**
     * The ReminderModel overload of setLocalCV also writes alerted (column 22) from the model.
     * Column 0 is not written, so the table decides the new row's local id.
     */
    public void insertLocalReminder(ReminderModel rem) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            setLocalCV(cv, rem);
            cv.put(ReminderModel.COLUMN_NAME[23], AppInfoUtil.getEditIndex(mContext));
            insert("reminder_table", null, cv);
            // The broadcast sits inside try, so a failed insert skips it.
            sendRelocationBroadcast();
        } catch (DaoException e) {
            Logger.e(TAG, "insertLocalReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * The ReminderModel overload of setShareCV writes premid and type as the model holds them,
     * with no fallback to remid and no forced type 1. Arrived time is always written.
     */
    public void insertShareReminder(ReminderModel rem) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            setShareCV(cv, rem);
            insert("reminder_table", null, cv);
            sendRelocationBroadcast();
        } catch (DaoException e) {
            Logger.e(TAG, "insertLocalReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Matches by local id, unlike the sync-result overload, which matches by remid. Alerted comes
     * from the model. The broadcast is sent only after the update returns without a DaoException.
     */
    public void updateLocalReminder(ReminderModel rem) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            setLocalCV(cv, rem);
            cv.put(ReminderModel.COLUMN_NAME[23], AppInfoUtil.getEditIndex(mContext));
            update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                    + "=" + rem.getLocalid(), null);
            sendRelocationBroadcast();
        } catch (DaoException e) {
            Logger.e(TAG, "updateLocalReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Matches by remid and sends no broadcast, unlike updateLocalReminder(ReminderModel).
     */
    public void updateShareReminder(ReminderModel rem) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            setShareCV(cv, rem);
            update("reminder_table", cv, ReminderModel.COLUMN_NAME[1]
                    + "=" + rem.getRemid(), null);
        } catch (DaoException e) {
            Logger.e(TAG, "updateShareReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Hard delete of every row with this server id, local or shared. Nothing is queued for sync.
     */
    public void deleteReminder(int remid) {
        try {
            openWritableDB();
            delete("reminder_table", ReminderModel.COLUMN_NAME[1] + "="
                    + remid, null);
        } catch (DaoException e) {
            Logger.e(TAG, "deleteReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Removes a whole shared group. For premid 40, every row whose premid is 40 goes, and so does
     * the row whose own remid is 40. setShareCV stores a group root's remid as its premid when the
     * item has none.
     */
    public void deleteShareReminder(int premid) {
        try {
            openWritableDB();
            delete("reminder_table", ReminderModel.COLUMN_NAME[17]
                    + "=" + premid + " OR "
                    + ReminderModel.COLUMN_NAME[1] + "=" + premid,
                    null);
        } catch (DaoException e) {
            Logger.e(TAG, "deleteShareReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * ids is a comma-separated list put into the IN clause as given and matched against remid. For
     * example, "3,8" deletes rows with remid 3 or 8.
     */
    public void deleteRemindersWithIds(String ids) {
        Logger.d(TAG, "deleteReminders, ids=" + ids);
        try {
            openWritableDB();
            delete("reminder_table",
                    ReminderModel.COLUMN_NAME[1] + " in (" + ids
                            + ")", null);
        } catch (DaoException e) {
            Logger.e(TAG, "deleteReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Same as deleteRemindersWithIds, but the list is matched against local ids (column 0).
     */
    public void deleteReminders(String ids) {
        Logger.d(TAG, "deleteReminders, ids=" + ids);
        try {
            openWritableDB();
            delete("reminder_table",
                    ReminderModel.COLUMN_NAME[0] + " in (" + ids
                            + ")", null);
        } catch (DaoException e) {
            Logger.e(TAG, "deleteReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Clears the pending flag on the listed local ids. getLocalSyncReminders then stops returning
     * those rows until another write sets column 21 to 1 again.
     */
    public void setLocalRemindersSynced(String ids) {
        Logger.d(TAG, "setLocalRemindersSynced, ids=" + ids);
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            cv.put(ReminderModel.COLUMN_NAME[21], 0);
            long count = update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                    + " in (" + ids
                    + ")", null);
            Logger.d(TAG, "setLocalRemindersSynced, count=" + count);
        } catch (DaoException e) {
            Logger.e(TAG, "setLocalRemindersSynced " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Clears the pending flag by remid instead of local id, which takes those rows out of
     * getShareSyncReminders.
     */
    public void setShareRemindersSynced(String ids) {
        Logger.d(TAG, "setShareRemindersSynced, ids=" + ids);
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            cv.put(ReminderModel.COLUMN_NAME[21], 0);
            long count = update("reminder_table", cv, ReminderModel.COLUMN_NAME[1]
                    + " in (" + ids
                    + ")", null);
            Logger.d(TAG, "setShareRemindersSynced, count=" + count);
        } catch (DaoException e) {
            Logger.e(TAG, "setShareRemindersSynced " + e.getMessage());
        } finally {
            this.closeDB();
        }

    }

    /**
     * A null where clause deletes every row, local and shared.
     */
    public void clearReminder() {
        try {
            openWritableDB();
            delete("reminder_table", null, null);
        } catch (DaoException e) {
            Logger.e(TAG, "clearReminder " + e.getMessage());
        } finally {
            this.closeDB();
        }
    }

    /**
     * Returns null, not an empty list, when no row matches or a DaoException is caught, so callers
     * must check for null. This is the opposite of queryShareReminderByPremid. Each entry is a
     * full ReminderModel that includes type and sync flag.
     */
    public ArrayList<ReminderModel> queryShareReminder(int premid) {
        Cursor cursor = null;
        ArrayList<ReminderModel> shareRems = null;
        try {
            openReadableDB();
            String sql = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[20]
                    + "=1 and "
                    + ReminderModel.COLUMN_NAME[17] + "=" + premid;
            cursor = query(sql);
            if (cursor != null && cursor.moveToFirst()) {
                shareRems = new ArrayList<>();
                do {
                    ReminderModel rem = new ReminderModel();
                    setReminderModel(cursor, rem);
                    shareRems.add(rem);
                } while (cursor.moveToNext());
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLastUse" + e.getMessage());
        } finally {
            this.closeDB(cursor);
        }
        return shareRems;
    }

    // 获得需要同步到服务器的提醒
    public synchronized ArrayList<SyncInfo.Remind> getLocalSyncReminders() {
        // Collects local rows with the pending flag set, including switched-off (flag 1) and
        // deletion-marked (flag 2) rows, so the server receives those states too. lat and lng are
        // read with getFloat, which gives less precision than the getDouble reads in
        // getArrivedReminders. The method is synchronized on this DAO instance, like the other
        // sync methods.
        ArrayList<SyncInfo.Remind> result = new ArrayList<SyncInfo.Remind>();
        Cursor cursor = null;
        try {
            openReadableDB();
            cursor = query("select * from reminder_table where " + ReminderModel.COLUMN_NAME[21]
                    + "=1 AND " + ReminderModel.COLUMN_NAME[20] + "=0");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SyncInfo.Remind r = new SyncInfo().new Remind();
                    r.address = cursor.getString(5);
                    r.addressname = cursor.getString(12);
                    r.addrflag = cursor.getInt(16);
                    r.contents = cursor.getString(4);
                    r.createtime = cursor.getString(11);
                    r.distance = cursor.getInt(8);
                    r.endtime = cursor.getString(10);
                    r.flag = cursor.getInt(15);
                    r.lat = cursor.getFloat(7);
                    r.lng = cursor.getFloat(6);
                    r.localid = cursor.getInt(0);
                    r.mediano = cursor.getInt(14);
                    r.remid = cursor.getInt(1);
                    r.soundno = cursor.getInt(13);
                    r.starttime = cursor.getString(9);
                    r.soundpicno = cursor.getInt(27);
                    result.add(r);
                } while (cursor.moveToNext());
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLocalSyncReminders" + e.getMessage());
        } finally {
            this.closeDB(cursor);
        }
        return result;
    }

    // 获得需要同步的分享的提醒
    public synchronized ArrayList<SyncInfo.ShaRem> getShareSyncReminders() {
        // Collects pending shared rows, leaving out source flag 2, and sends only remid, arrived
        // time and premid. Arrived time is the value setRemArrived stamps, so arrivals reach the
        // server this way.
        ArrayList<SyncInfo.ShaRem> result = new ArrayList<SyncInfo.ShaRem>();
        Cursor cursor = null;
        try {
            openReadableDB();
            cursor = query("select * from reminder_table where " + ReminderModel.COLUMN_NAME[21]
                    + "=1 AND " + ReminderModel.COLUMN_NAME[20] + "=1 AND "
                    + ReminderModel.COLUMN_NAME[19] + "!=2");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SyncInfo.ShaRem r = new SyncInfo().new ShaRem();
                    r.remid = cursor.getInt(1);
                    r.arrivedtime = cursor.getString(18);
                    r.premid = cursor.getInt(17);
                    Logger.e(TAG, "getShareSyncReminders, remid=" + r.remid + "|arrivedtime=" + r.arrivedtime);
                    result.add(r);
                }
                // The cursor is closed here and then passed to closeDB in finally as well.
                cursor.close();
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getShareSyncReminders" + e.getMessage());
        } finally {
            this.closeDB(cursor);
        }
        return result;
    }

    /**
     * Copies server-assigned remids onto rows found by local id. Column 0 is rewritten with its
     * own value. One ContentValues is cleared and reused for each item. A null list throws a
     * NullPointerException that is not caught here, though closeDB still runs.
     */
    public synchronized void updateRemsId(List<SyncReminderResult.Remind> list) {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            for (SyncReminderResult.Remind remind : list) {
                cv.clear();
                cv.put(ReminderModel.COLUMN_NAME[0], remind.getLocalid());
                cv.put(ReminderModel.COLUMN_NAME[1], remind.getRemid());
                update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                        + "=?", new String[] { String.valueOf(remind.getLocalid()) });
            }
        } catch (DaoException e) {
            Logger.e(TAG, e);
        } finally {
            closeDB();
        }
    }

    /**
     * With no where clause, this clears the pending flag on every row of both types.
     */
    public synchronized void setRemSynced() {
        try {
            openWritableDB();
            ContentValues cv = new ContentValues();
            cv.put(ReminderModel.COLUMN_NAME[21], 0);
            update("reminder_table", cv, null, null);
        } catch (DaoException e) {
            Logger.e(TAG, e);
        } finally {
            closeDB();
        }
    }

    /**
     * Writes only the alerted column and leaves the sync flag as it is. getArrivedReminders calls
     * this while holding the same monitor, which Java's reentrant locks allow.
     */
    public synchronized void setRemAlarmed(int localId, boolean isAlerted) {
        Logger.d(TAG, "setRemAlarmed. localId=" + localId + "|alarmed=" + isAlerted);
        try {
            openWritableDB();

            ContentValues cv = new ContentValues();
            cv.put(ReminderModel.COLUMN_NAME[22], isAlerted ? 1 : 0);
            update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                    + "=" + localId, null);
        } catch (DaoException e) {
            Logger.e(TAG, e);
        } finally {
            closeDB();
        }
    }

    /**
     * Stamps the current time as the arrival, marks the row alerted and queues it for sync. Once
     * arrivedtime is non-empty, getArrivedReminders skips the row on every later run.
     */
    public synchronized void setRemArrived(int localId) {
        try {
            openWritableDB();

            ContentValues cv = new ContentValues();
            cv.put(ReminderModel.COLUMN_NAME[18],
                    GeobellUtils.formatDate(System.currentTimeMillis()));
            cv.put(ReminderModel.COLUMN_NAME[22], 1);
            cv.put(ReminderModel.COLUMN_NAME[21], 1);

            long ret = update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                    + "=" + localId, null);
            Logger.d(TAG, "setRemArrivedTime. localId=" + localId + "|count=" + ret);
        } catch (DaoException e) {
            Logger.e(TAG, e);
        } finally {
            closeDB();
        }
    }

    /**
     * loc must hold at least four values: [0] latitude, [1] longitude, [2] the output described
     * above and [3] accuracy in metres. Four queries run in order: enabled local rows, then source
     * flags 1, 2 and 4. Flags 1 and 4 also need alerted 0. Matches accumulate in one list, and the
     * helper marks them as a side effect.
     */
    public synchronized ArrayList<ReminderModel> getArrivedReminders(double[] loc) {
        loc[2] = Constants.MAX_DISTANCE; // receives the nearest distance of reminders not reached yet
        Logger.d(TAG, "getArrivedReminders. lat = " + loc[0] + ", lng = " + loc[1]);
        ArrayList<ReminderModel> list = new ArrayList<>();
        String localArrivedSQL = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[15]
                + "=0 AND " + ReminderModel.COLUMN_NAME[20] + "=0";
        String shareArrivedSQL = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[19]
                + "=1 AND " + ReminderModel.COLUMN_NAME[22] + "=0";
        String sysArrivedSQL = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[19]
                + "=2";
        String shareGiftArrivedSQL = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[19]
                + "=4 AND " + ReminderModel.COLUMN_NAME[22] + "=0";
        Logger.i(TAG, "getArrivedReminders, local");
        getArrivedReminders(localArrivedSQL, list, loc);
        Logger.i(TAG, "getArrivedReminders, share");
        getArrivedReminders(shareArrivedSQL, list, loc);
        Logger.i(TAG, "getArrivedReminders, sysShare");
        getArrivedReminders(sysArrivedSQL, list, loc);
        getArrivedReminders(shareGiftArrivedSQL, list, loc);
        return list;
    }

    /**
     * Returns system rows (source flag 2) that are not yet alerted and have a latitude or
     * longitude of exactly 0.0. The distance check in getArrivedReminders skips such rows. The
     * database is opened writable because each returned row is marked alerted while the cursor is
     * still being read. A DaoException is ignored and the rows collected so far are returned.
     */
    public synchronized List<ReminderModel> getSysNoLocationReminder() {
        String sql = "select * from reminder_table where " + ReminderModel.COLUMN_NAME[19]
                + "= 2 AND "
                + ReminderModel.COLUMN_NAME[22] + "=0 AND ( "
                + ReminderModel.COLUMN_NAME[7] + "= 0.0 OR " +
                ReminderModel.COLUMN_NAME[6] + "=0.0)";
        List<ReminderModel> reminders = new ArrayList<>();
        Cursor c = null;
        try {
            openWritableDB();
            c = query(sql);
            if (c != null) {
                while (c.moveToNext()) {
                    ReminderModel rem = new ReminderModel();
                    setReminderModel(c, rem);
                    reminders.add(rem);
                    ContentValues cv = new ContentValues();
                    cv.put(ReminderModel.COLUMN_NAME[22], 1);
                    // Marking the row alerted makes the next call leave it out, so each row is
                    // returned only once.
                    update("reminder_table", cv, ReminderModel.COLUMN_NAME[0]
                            + "=" + rem.getLocalid(), null);
                }
            }
        } catch (DaoException e) {
        } finally {
            closeDB(c);
        }
        return reminders;
    }

    /**
     * For each row with coordinates and no arrived time: a row not yet alerted within range is
     * added and marked; one out of range lowers loc[2]. An alerted row farther than
     * Constants.EXIT_DISTANCE has its alerted flag cleared, so ENTER_DISTANCE and EXIT_DISTANCE
     * together work as a hysteresis band. Rows already alerted and still inside the exit distance
     * are left alone.
     */
    private void getArrivedReminders(String sql, ArrayList<ReminderModel> list, double[] loc) {
        Cursor cursor = null;
        try {
            openWritableDB();
            cursor = query(sql);
            if (cursor != null) {
                float[] result = new float[1];
                while (cursor.moveToNext()) {
                    double lat = cursor.getDouble(7);
                    double lng = cursor.getDouble(6);
                    // Rows with a 0.0 coordinate are treated as having no location.
                    // getSysNoLocationReminder handles those for system rows.
                    if (lat == 0.0 || lng == 0.0) {
                        continue;
                    }
                    // Reset before each call so a distance from an earlier row can never be
                    // compared by mistake.
                    result[0] = Float.MAX_VALUE;
                    // Location.distanceBetween writes the distance in metres between the two
                    // points on the WGS84 ellipsoid into result[0].
                    Location.distanceBetween(lat, lng, loc[0], loc[1], result);
                    float range = Constants.ENTER_DISTANCE;
                    // Example: accuracy 150 is within 700, so the range becomes 450 m. Accuracy
                    // 900 is above the limit and falls back to Constants.ENTER_DISTANCE.
                    if (loc[3] <= MAX_ACCURACY) {
                        range = (float) (300.0 + loc[3]);
                    }
                    int alerted = cursor.getInt(22);
                    String arrivedTime = cursor.getString(18);
                    boolean noArrivedTime = TextUtils.isEmpty(arrivedTime);
                    // Rows that have already arrived are skipped before the distance tracking, so
                    // they never lower loc[2].
                    if (!noArrivedTime) {
                        continue;
                    }
                    // Alerted values other than 0 and 1 match no case and leave the row alone.
                    switch (alerted) {
                        case 0:
                            if (result[0] <= range) {// 到达范围内
                                ReminderModel model = new ReminderModel();
                                setReminderModel(cursor, model);
                                list.add(model);
                                if (model.getRemtype() == 0) {// local reminder
                                    // A local row is only marked alerted, so case 1 can clear the
                                    // flag later and the reminder can fire again. Other rows get
                                    // an arrival time, which shuts them out for good.
                                    setRemAlarmed(model.getLocalid(), true);
                                } else {
                                    setRemArrived(model.getLocalid());
                                }
                            } else {
                                // Keeps the minimum. Starting from MAX_DISTANCE, unreached rows at
                                // 800 m and 1500 m leave loc[2] at 800.
                                loc[2] = loc[2] > result[0] ? result[0] : loc[2];
                            }
                            break;
                        case 1: // alerted before and now far away: clear the alerted flag
                            if (result[0] > Constants.EXIT_DISTANCE) {
                                loc[2] = loc[2] > result[0] ? result[0] : loc[2];
                                // Column 0 holds the local id that setRemAlarmed matches on.
                                setRemAlarmed(cursor.getInt(0), false);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Nulling the cursor after closing it means closeDB in finally does not get an
                // already-closed cursor.
                cursor.close();
                cursor = null;
            }
        } catch (DaoException e) {
            Logger.e(TAG, "getLocalArrivedReminders" + e.getMessage());
        } finally {
            closeDB(cursor);
        }
    }

    /**
     * Copies cursor columns into a LocalRem. Friend, premid, arrival, type, sync, alerted and pic
     * columns are not read. lat and lng are read as float.
     */
    private void setLocalReminder(Cursor cursor, SyncReminderResult.LocalRem lrem) {
        lrem.localid = cursor.getInt(0);
        lrem.remid = cursor.getInt(1);
        lrem.contents = cursor.getString(4);
        lrem.address = cursor.getString(5);
        lrem.lng = cursor.getFloat(6);
        lrem.lat = cursor.getFloat(7);
        lrem.distance = cursor.getInt(8);
        lrem.starttime = cursor.getString(9);
        lrem.endtime = cursor.getString(10);
        lrem.createtime = cursor.getString(11);
        lrem.addressname = cursor.getString(12);
        lrem.soundno = cursor.getInt(13);
        lrem.mediano = cursor.getInt(14);
        lrem.addrflag = cursor.getInt(16);
        lrem.flag = cursor.getInt(15);
        lrem.soundfile = cursor.getString(25);
        lrem.soundpic = cursor.getString(26);
        lrem.soundpicno = cursor.getInt(27);
    }

    /**
     * A localid of -1 means leave the field unset; any other value is stored. Column 0 is never
     * read here, so callers pass the local id in when they need it.
     */
    private void setShareReminder(Cursor c, SyncReminderResult.Sharem srem, int localid) {
        if (localid != -1) {
            srem.localid = localid;
        }
        srem.remid = c.getInt(1);
        srem.contents = c.getString(4);
        srem.address = c.getString(5);
        srem.lng = c.getFloat(6);
        srem.lat = c.getFloat(7);
        srem.distance = c.getInt(8);
        srem.starttime = c.getString(9);
        srem.endtime = c.getString(10);
        srem.createtime = c.getString(11);
        srem.addressname = c.getString(12);
        srem.soundno = c.getInt(13);
        srem.mediano = c.getInt(14);
        srem.addrflag = c.getInt(16);
        srem.flag = c.getInt(15);
        srem.premid = c.getInt(17);
        srem.frdid = c.getInt(2);
        srem.frdname = c.getString(3);
        srem.sourceflag = c.getInt(19);
        srem.arrivedtime = c.getString(18);
        srem.soundfile = c.getString(25);
        srem.soundpic = c.getString(26);
        srem.soundpicno = c.getInt(27);
    }

    /**
     * The fullest mapping, including type, sync flag and pic. Columns 22 and 23 are not read, so a
     * model filled here keeps its own alerted value, and updateLocalReminder(ReminderModel) writes
     * that value back.
     */
    private void setReminderModel(Cursor cursor, ReminderModel model) {
        model.setLocalid(cursor.getInt(0));
        model.setRemid(cursor.getInt(1));
        model.setContents(cursor.getString(4));
        model.setAddress(cursor.getString(5));
        model.setLng(cursor.getFloat(6));
        model.setLat(cursor.getFloat(7));
        model.setDistance(cursor.getInt(8));
        model.setStarttime(cursor.getString(9));
        model.setEndtime(cursor.getString(10));
        model.setCreatetime(cursor.getString(11));
        model.setAddressname(cursor.getString(12));
        model.setSoundno(cursor.getInt(13));
        model.setMediano(cursor.getInt(14));
        model.setAddrflag(cursor.getInt(16));
        model.setFlag(cursor.getInt(15));
        model.setPremid(cursor.getInt(17));
        model.setFrdid(cursor.getInt(2));
        model.setFrname(cursor.getString(3));
        model.setSourceflag(cursor.getInt(19));
        model.setArrivedtime(cursor.getString(18));
        model.setRemtype(cursor.getInt(20));
        model.setSyncFlag(cursor.getInt(21));
        model.setPic(cursor.getString(24));
        model.setSoundfile(cursor.getString(25));
        model.setSoundpic(cursor.getString(26));
        model.setSoundpicno(cursor.getInt(27));
    }

    /**
     * Forces type 0. Local id, alerted and edit index are left out, and callers add the edit
     * index.
     */
    private void setLocalCV(ContentValues cv, SyncReminderResult.LocalRem lr) {
        cv.put(ReminderModel.COLUMN_NAME[1], lr.getRemid());
        cv.put(ReminderModel.COLUMN_NAME[4], lr.getContents());
        cv.put(ReminderModel.COLUMN_NAME[5], lr.getAddress());
        cv.put(ReminderModel.COLUMN_NAME[6], lr.getLng());
        cv.put(ReminderModel.COLUMN_NAME[7], lr.getLat());
        cv.put(ReminderModel.COLUMN_NAME[8], lr.getDistance());
        cv.put(ReminderModel.COLUMN_NAME[9], lr.getStarttime());
        cv.put(ReminderModel.COLUMN_NAME[10], lr.getEndtime());
        cv.put(ReminderModel.COLUMN_NAME[11], lr.getCreatetime());
        cv.put(ReminderModel.COLUMN_NAME[12], lr.getAddressname());
        cv.put(ReminderModel.COLUMN_NAME[13], lr.getSoundno());
        cv.put(ReminderModel.COLUMN_NAME[14], lr.getMediano());
        cv.put(ReminderModel.COLUMN_NAME[16], lr.getAddrflag());
        cv.put(ReminderModel.COLUMN_NAME[15], lr.getFlag());
        cv.put(ReminderModel.COLUMN_NAME[20], 0);
        cv.put(ReminderModel.COLUMN_NAME[25], lr.getSoundfile());
        cv.put(ReminderModel.COLUMN_NAME[26], lr.getSoundpic());
        cv.put(ReminderModel.COLUMN_NAME[27], lr.getSoundpicno());

    }

    /**
     * Same as the LocalRem overload, plus the model's alerted value in column 22.
     */
    private void setLocalCV(ContentValues cv, ReminderModel lr) {
        cv.put(ReminderModel.COLUMN_NAME[1], lr.getRemid());
        cv.put(ReminderModel.COLUMN_NAME[4], lr.getContents());
        cv.put(ReminderModel.COLUMN_NAME[5], lr.getAddress());
        cv.put(ReminderModel.COLUMN_NAME[6], lr.getLng());
        cv.put(ReminderModel.COLUMN_NAME[7], lr.getLat());
        cv.put(ReminderModel.COLUMN_NAME[8], lr.getDistance());
        cv.put(ReminderModel.COLUMN_NAME[9], lr.getStarttime());
        cv.put(ReminderModel.COLUMN_NAME[10], lr.getEndtime());
        cv.put(ReminderModel.COLUMN_NAME[11], lr.getCreatetime());
        cv.put(ReminderModel.COLUMN_NAME[12], lr.getAddressname());
        cv.put(ReminderModel.COLUMN_NAME[13], lr.getSoundno());
        cv.put(ReminderModel.COLUMN_NAME[14], lr.getMediano());
        cv.put(ReminderModel.COLUMN_NAME[16], lr.getAddrflag());
        cv.put(ReminderModel.COLUMN_NAME[15], lr.getFlag());
        cv.put(ReminderModel.COLUMN_NAME[20], 0);
        cv.put(ReminderModel.COLUMN_NAME[22], lr.getAlerted());
        cv.put(ReminderModel.COLUMN_NAME[25], lr.getSoundfile());
        cv.put(ReminderModel.COLUMN_NAME[26], lr.getSoundpic());
        cv.put(ReminderModel.COLUMN_NAME[27], lr.getSoundpicno());

    }

    /**
     * Forces type 1 and writes the arrived time only when hasArrived is true. The pending flag
     * (column 21) is not set here.
     */
    private void setShareCV(ContentValues cv, SyncReminderResult.Sharem sm, boolean hasArrived) {
        cv.put(ReminderModel.COLUMN_NAME[1], sm.getRemid());
        cv.put(ReminderModel.COLUMN_NAME[4], sm.getContents());
        cv.put(ReminderModel.COLUMN_NAME[5], sm.getAddress());
        cv.put(ReminderModel.COLUMN_NAME[6], sm.getLng());
        cv.put(ReminderModel.COLUMN_NAME[7], sm.getLat());
        cv.put(ReminderModel.COLUMN_NAME[8], sm.getDistance());
        cv.put(ReminderModel.COLUMN_NAME[9], sm.getStarttime());
        cv.put(ReminderModel.COLUMN_NAME[10], sm.getEndtime());
        cv.put(ReminderModel.COLUMN_NAME[11], sm.getCreatetime());
        cv.put(ReminderModel.COLUMN_NAME[12], sm.getAddressname());
        cv.put(ReminderModel.COLUMN_NAME[13], sm.getSoundno());
        cv.put(ReminderModel.COLUMN_NAME[14], sm.getMediano());
        cv.put(ReminderModel.COLUMN_NAME[16], sm.getAddrflag());
        cv.put(ReminderModel.COLUMN_NAME[15], sm.getFlag());
        // An item with no premid (zero or negative) becomes its own group root. For example, remid
        // 55 with premid 0 stores premid 55, so the GROUP BY premid queries and
        // deleteShareReminder treat it as a group.
        cv.put(ReminderModel.COLUMN_NAME[17],
                sm.getPremid() <= 0 ? sm.getRemid() : sm.getPremid());
        cv.put(ReminderModel.COLUMN_NAME[2], sm.getFrdid());
        cv.put(ReminderModel.COLUMN_NAME[3], sm.getFrdname());
        cv.put(ReminderModel.COLUMN_NAME[19], sm.getSourceflag());
        if (hasArrived) {
            cv.put(ReminderModel.COLUMN_NAME[18], sm.getArrivedtime());
        }
        cv.put(ReminderModel.COLUMN_NAME[20], 1);
        cv.put(ReminderModel.COLUMN_NAME[24], sm.getPic());
        cv.put(ReminderModel.COLUMN_NAME[25], sm.getSoundfile());
        cv.put(ReminderModel.COLUMN_NAME[26], sm.getSoundpic());
        cv.put(ReminderModel.COLUMN_NAME[27], sm.getSoundpicno());
    }

    /**
     * Unlike the Sharem overload, premid and type are taken from the model as they are, with no
     * remid fallback and no forced type 1, and the arrived time is always written.
     */
    private void setShareCV(ContentValues cv, ReminderModel sm) {
        cv.put(ReminderModel.COLUMN_NAME[1], sm.getRemid());
        cv.put(ReminderModel.COLUMN_NAME[4], sm.getContents());
        cv.put(ReminderModel.COLUMN_NAME[5], sm.getAddress());
        cv.put(ReminderModel.COLUMN_NAME[6], sm.getLng());
        cv.put(ReminderModel.COLUMN_NAME[7], sm.getLat());
        cv.put(ReminderModel.COLUMN_NAME[8], sm.getDistance());
        cv.put(ReminderModel.COLUMN_NAME[9], sm.getStarttime());
        cv.put(ReminderModel.COLUMN_NAME[10], sm.getEndtime());
        cv.put(ReminderModel.COLUMN_NAME[11], sm.getCreatetime());
        cv.put(ReminderModel.COLUMN_NAME[12], sm.getAddressname());
        cv.put(ReminderModel.COLUMN_NAME[13], sm.getSoundno());
        cv.put(ReminderModel.COLUMN_NAME[14], sm.getMediano());
        cv.put(ReminderModel.COLUMN_NAME[16], sm.getAddrflag());
        cv.put(ReminderModel.COLUMN_NAME[15], sm.getFlag());
        cv.put(ReminderModel.COLUMN_NAME[17], sm.getPremid());
        cv.put(ReminderModel.COLUMN_NAME[2], sm.getFrdid());
        cv.put(ReminderModel.COLUMN_NAME[3], sm.getFrname());
        cv.put(ReminderModel.COLUMN_NAME[19], sm.getSourceflag());
        cv.put(ReminderModel.COLUMN_NAME[18], sm.getArrivedtime());
        cv.put(ReminderModel.COLUMN_NAME[20], sm.getRemtype());
        cv.put(ReminderModel.COLUMN_NAME[24], sm.getPic());
        cv.put(ReminderModel.COLUMN_NAME[25], sm.getSoundfile());
        cv.put(ReminderModel.COLUMN_NAME[26], sm.getSoundpic());
        cv.put(ReminderModel.COLUMN_NAME[27], sm.getSoundpicno());
    }
}
