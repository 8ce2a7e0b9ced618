/*
 * Shows one ongoing download-progress notification and later removes it. The first show builds the
 * Notification and keeps it in mNotification. Later calls reuse that object, replace only its
 * RemoteViews and post again under the same id, so the entry updates in place. Remove cancels that
 * id and drops the object, so the next show starts over with a new ticker and time.
 */
package com.orange.geobell.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.orange.geobell.R;

/**
 * 下载进度通知 (layout update_progress).
 */
public class NotificationUtil {

	private static final int DOWNLOAD_NOTIFICATION_ID = 1000;

	private final Context mContext;
	private final NotificationManager mManager;
	private Notification mNotification;

	public NotificationUtil(Context context) {
		// The application context, so this object never keeps an activity alive however long it is
		// held.
		mContext = context.getApplicationContext();
		mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows or updates the ongoing download notification.
	 * 
	 * @param percent
	 *            0 to 100
	 */
	public void showDownloadNotification(int percent) {
		if (mNotification == null) {
			mNotification = new Notification();
			mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = mContext.getString(R.string.start_update);
			mNotification.when = System.currentTimeMillis();
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
		}
		// A new RemoteViews on every call, e.g. percent 42 gives the title "<app name> 42%" and a
		// bar filled to 42 of 100.
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.update_progress);
		views.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		views.setTextViewText(R.id.tv_title, mContext.getString(R.string.app_name) + " "
				+ percent + "%");
		views.setProgressBar(R.id.pb_download, 100, percent, false);
		mNotification.contentView = views;
		mManager.notify(DOWNLOAD_NOTIFICATION_ID, mNotification);
	}

	public void removeDownloadNotification() {
		mManager.cancel(DOWNLOAD_NOTIFICATION_ID);
		mNotification = null;
	}
}
