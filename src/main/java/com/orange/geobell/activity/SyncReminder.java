/*
 * Runs the two-way reminder sync and the arrival check on the caller's thread. keepAlive reads the
 * rows queued in ReminderDao and sends them as one JSON document with a blocking server call. Only
 * after a status 2000 reply does it write back server ids, clear the queue marks, delete rows
 * whose deletion was reported, and apply the server's own changes. Changes coming from the server
 * end in one ACTION_REMINDER_CHANGE broadcast.
 */
package com.orange.geobell.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.Logger;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.network.NetworkException;
import com.orange.geobell.network.ServerInterface;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SyncInfo;
import com.orange.geobell.vo.SyncReminderResult;

import java.util.ArrayList;

/**
 * 提醒的后台同步和到达检查. Used by GeobellService on its keep-alive thread, so the server is
 * called synchronously.
 */
public class SyncReminder {
	private static final String TAG = "SyncReminder";

	private Context mContext;
	private ServerInterface mServer;

	public SyncReminder(Context context) {
		mContext = context;
		mServer = new ServerInterface();
	}

	private ReminderDao getDao() {
		return (ReminderDao) DAOFactory.getInstanceDAO(mContext.getApplicationContext(), DAOFactory.DAO_REMINDER_TYPE);
	}

	/**
	 * 增量同步: uploads the rows queued for sync and applies what the server changed since.
	 * Nothing is done before login or while the first full download is still pending.
	 */
	public void keepAlive() {
		// Before login or while first use is pending it returns at once, sending nothing.
		if (!UserInfoUtil.isLogin(mContext) || AppInfoUtil.isFirstTimeUse(mContext)) {
			return;
		}
		ReminderDao dao = getDao();
		ArrayList<SyncInfo.Remind> locals = dao.getLocalSyncReminders();
		ArrayList<SyncInfo.ShaRem> shares = dao.getShareSyncReminders();

		SyncInfo info = new SyncInfo();
		// RemindList and SharemList are inner classes, so they are built through info.
		info.remindlist = info.new RemindList();
		info.remindlist.remind = locals;
		info.sharemlist = info.new SharemList();
		info.sharemlist.sharem = shares;

		RequestParams params = new RequestParams(mContext);
		params.put(RequestParams.USER_ID, UserInfoUtil.getUserId(mContext));
		params.put(RequestParams.FLAG, RequestParams.FLAG_SYNC);
		params.put(RequestParams.SYNC_FMT, RequestParams.ResultFormat.JSON);
		// Both queues go as one JSON string in SYNC_INFO, empty lists included.
		params.put(RequestParams.SYNC_INFO, new Gson().toJson(info));

		ResponseResult result;
		try {
			result = mServer.request(ServerInterface.API_SYNC_REMINDER, params);
		} catch (NetworkException e) {
			Logger.e(TAG, e);
			return;
		}
		// instanceof is false for null, so a null reply also ends here, before any local change.
		if (!(result instanceof SyncReminderResult) || result.status != 2000) {
			Logger.e(TAG, "keepAlive. sync failed, status=" + (result == null ? "null" : String.valueOf(result.status)));
			return;
		}
		SyncReminderResult srr = (SyncReminderResult) result;

		// 上传成功: the server ids of new own reminders, then the queue marks
		if (srr.getRemindlist() != null && srr.getRemindlist().getRemind() != null) {
			dao.updateRemsId(srr.getRemindlist().getRemind());
		}
		StringBuilder synced = new StringBuilder();
		StringBuilder deleted = new StringBuilder();
		for (SyncInfo.Remind r : locals) {
			// flag 2 rows were kept only to report the deletion
			append(r.flag == 2 ? deleted : synced, r.localid);
		}
		// Ids go as a comma list: locals 3, 7 and 12 with flag 2 only on 7 give "3,12" to mark
		// synced and "7" to delete.
		if (synced.length() > 0) {
			dao.setLocalRemindersSynced(synced.toString());
		}
		if (deleted.length() > 0) {
			dao.deleteReminders(deleted.toString());
		}
		StringBuilder sharedIds = new StringBuilder();
		for (SyncInfo.ShaRem r : shares) {
			append(sharedIds, r.remid);
		}
		if (sharedIds.length() > 0) {
			dao.setShareRemindersSynced(sharedIds.toString());
		}

		// 服务器端的变化
		boolean changed = false;
		if (srr.getLocalrems() != null && srr.getLocalrems().getLocalrem() != null) {
			ArrayList<SyncReminderResult.LocalRem> update = new ArrayList<SyncReminderResult.LocalRem>();
			StringBuilder removed = new StringBuilder();
			for (SyncReminderResult.LocalRem lr : srr.getLocalrems().getLocalrem()) {
				// Flag 2 from the server means the row was removed there; every other row is
				// inserted or updated.
				if (lr.flag == 2) {
					append(removed, lr.localid);
				} else {
					update.add(lr);
				}
			}
			if (removed.length() > 0) {
				dao.deleteReminders(removed.toString());
				changed = true;
			}
			if (!update.isEmpty()) {
				dao.addOrUpdateLocalReminders(update);
				changed = true;
			}
		}
		if (srr.getSharems() != null && srr.getSharems().getSharem() != null
				&& !srr.getSharems().getSharem().isEmpty()) {
			dao.addOrUpdateShareReminders(srr.getSharems().getSharem());
			changed = true;
		}
		// Listeners hear of it only when the server sent changes, not after a plain upload.
		if (changed) {
			mContext.sendBroadcast(new Intent(Constants.ACTION_REMINDER_CHANGE));
		}
		Logger.d(TAG, "keepAlive. uploaded " + locals.size() + "/" + shares.size() + ", changed=" + changed);
	}

	/**
	 * 检查到达的提醒
	 * 
	 * @param loc
	 *            {lat, lng, movement, accuracy}; loc[2] is replaced by the distance to the nearest
	 *            reminder not reached yet
	 * @return the reminders that fired, system ones without a location included
	 */
	public ArrayList<ReminderModel> checkReminders(double[] loc) {
		ReminderDao dao = getDao();
		ArrayList<ReminderModel> list = dao.getArrivedReminders(loc);
		// System reminders without a location are added after the arrived ones on every check,
		// whatever loc holds.
		list.addAll(dao.getSysNoLocationReminder());
		return list;
	}

	/**
	 * Comma-joins ids: 5 on an empty builder gives "5", then 9 gives "5,9".
	 */
	private static void append(StringBuilder ids, int id) {
		if (ids.length() > 0) {
			ids.append(',');
		}
		ids.append(id);
	}
}
