/*
 * Static helpers for the app: text comparison, network and airplane-mode checks, date formatting,
 * reminder notifications and starting the background service. Each notification method posts a
 * reminder under an id derived from its local id, sends a reminder_change broadcast and records
 * the local id in a shared dash-delimited string. cancelNotification removes one id from that
 * string, and cancelAllNotification walks the string to cancel each id. The string is static and
 * held only in memory, so it covers only notifications posted in the current process.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.orange.geobell.R;
import com.orange.geobell.activity.AlertDialogManager;
import com.orange.geobell.activity.ReminderPreviewActivity;
import com.orange.geobell.activity.SysRemenderPreviewActivity;
import com.orange.geobell.service.GeobellService;

import java.util.List;

public class GeobellUtils {
	/**
	 * Appending the local id gives each reminder's intent a distinct action, so PendingIntents
	 * that share request code 0 stay separate.
	 */
	private static final String PENDING_INTENT_ACTION_PREFIX = "com.orange.geobell.notification.";
	
	/**
	 * Holds posted local ids between dashes, e.g. "-3-7-"; it starts as a lone dash so that every
	 * id is bracketed.
	 */
	private static String sNotifications = "-";
	private static final String DIVIDER = "-";
	
	/**
	 * Treats null and the empty string as equal; otherwise the strings must match exactly.
	 */
	public static boolean searchTextEqual(String srcText, String searchText) {
		if (TextUtils.isEmpty(srcText) && TextUtils.isEmpty(searchText)) {
			return true;
		} else {
			return TextUtils.equals(srcText, searchText);
		}
	}

	/**
	 * Airplane mode returns false at once; otherwise the method returns true as soon as any
	 * network reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		if (isAirplaneModeOn(context)) {
			isNetworkAvailable = false;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			for (int i = 0; i < infos.length; i++) {
				if (infos[i] != null && infos[i].isConnected())
					return true;
			}
		}
		return isNetworkAvailable;
	}

    @SuppressWarnings("deprecation")
    private static boolean isAirplaneModeOn(Context context) {
            // Any non-zero setting value counts as airplane mode on; a missing setting reads as 0,
            // which means off.
            return Settings.System.getInt(context.getContentResolver(),
                            Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
    
	public static String formatDate(long datetime) {
		String timeFormat = "yyyy-MM-dd kk:mm:ss";
		return DateFormat.format(timeFormat,datetime).toString();
	}
	
	public static String formateDataToDay(long datetime){
		String timeFormat="yyyy-MM-dd";
		return DateFormat.format(timeFormat, datetime).toString();
	}
	
	public static String formateDataToHour(long datetime){
		String timeFormat="kk:mm:ss";
		return DateFormat.format(timeFormat, datetime).toString();
	}
	
	/**
	 * Returns true and shows the network error dialog when offline, so callers can stop early when
	 * the result is true.
	 */
	public static boolean showNewWorkErr(Activity act) {
		boolean isError = false;
		if (!isNetworkAvailable(act)) {
			isError = true;
			Dialog dialog = AlertDialogManager.createNetErrorDialog(act);
			dialog.show();
		}
		return isError;
	}
	
	
	/**
	 * Tapping the notification opens the reminder preview for reminderLocalId, and
	 * FLAG_AUTO_CANCEL removes the notification on that tap.
	 */
	public static void showNotification(Context context, int reminderLocalId, String content) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(R.drawable.ic_launcher, content, 0);
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), content, getPendingIntent(context, reminderLocalId));
		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
		
		
        Intent intent = new Intent("com.orange.geobell.reminder_change");
        context.sendBroadcast(intent);
        
		// notification ids are the local id offset by a fixed base
		manager.cancel(reminderLocalId + R.drawable.ic_launcher);
		manager.notify(reminderLocalId + R.drawable.ic_launcher, notification);
		
		// Matching with a dash on each side keeps id 3 from matching inside "-13-"; adding 7 to
		// "-3-" gives "-3-7-".
		if (!sNotifications.contains(DIVIDER + reminderLocalId + DIVIDER)) {
		sNotifications += reminderLocalId + DIVIDER;
		}
	}
	
	/**
	 * Vibrates for 2000 ms, then posts like showNotification but opens the system reminder
	 * preview. The ticker shows only the first 10 characters, so a 15-character text is cut to 10.
	 */
	public static void showSysReminderNotification(Context context, int reminderLocalId, String content) {
		vibrateDevices(2000,context);
		
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String tickerTxt =content.length()>10?content.substring(0, 10):content;
		Notification notification = new Notification(R.drawable.ic_launcher, tickerTxt, 0);
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), content, getSysReminderPendingIntent(context, reminderLocalId));
		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
        
        Intent intent = new Intent("com.orange.geobell.reminder_change");
        context.sendBroadcast(intent);
        
		// Cancelling before notifying clears any earlier notification with this id, so the
		// reminder is posted afresh.
		manager.cancel(reminderLocalId + R.drawable.ic_launcher);
		manager.notify(reminderLocalId + R.drawable.ic_launcher, notification);
		
		if (!sNotifications.contains(DIVIDER + reminderLocalId + DIVIDER)) {
			sNotifications += reminderLocalId + DIVIDER;
		}
	}

	public static void vibrateDevices(long milliSecond,Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService may return null when no vibrator exists, and then the vibration is
		// skipped.
		if (vibrator != null)
			vibrator.vibrate(milliSecond);
	}

	public static void cancelNotification(Context context, int reminderLocalId) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(reminderLocalId + R.drawable.ic_launcher);
		// Replacing "-3-" with a single dash keeps the format intact: "-3-7-" becomes "-7-".
		sNotifications = sNotifications.replace(DIVIDER + reminderLocalId + DIVIDER, DIVIDER);
	}
	
	public static void cancelAllNotification(Context context) {
		// Splitting "-3-7-" gives "", "3" and "7"; the check below skips the empty piece.
		String[] ids = sNotifications.split(DIVIDER);
		for (String idStr : ids) {
			if (TextUtils.isEmpty(idStr) || !TextUtils.isDigitsOnly(idStr)) continue;
			// The array was built before the loop, so cancelNotification rewriting the string does
			// not disturb the iteration.
			cancelNotification(context, Integer.valueOf(idStr));
		}
	}
	
	/**
	 * Passes preview_mode 1 to the preview activity; with flags 0, an existing PendingIntent for
	 * the same action is returned with its original extras.
	 */
	public static PendingIntent getPendingIntent(Context context, int reminderLocalId) {
		Intent intent = new Intent(context, ReminderPreviewActivity.class);
		intent.putExtra("local_id", reminderLocalId);
		intent.putExtra("preview_mode", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
        		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setAction(PENDING_INTENT_ACTION_PREFIX + reminderLocalId);
		
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	private static PendingIntent getSysReminderPendingIntent(Context context, int reminderLocalId) {
		Intent intent = new Intent(context, SysRemenderPreviewActivity.class);
		intent.putExtra("local_id", reminderLocalId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
        		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setAction(PENDING_INTENT_ACTION_PREFIX + reminderLocalId);
		
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	/**
	 * Starts the service only when no running service has GeobellService's class name;
	 * getRunningServices is asked for every entry.
	 */
	public static void checkGeoBellService(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (GeobellService.class.getName().equals(info.service.getClassName())) {
				return;
			}
		}
		startGeobellService(context);
	}
	
	public static void startGeobellService(Context context) {
		Intent startIntent=new Intent(context,GeobellService.class);
		context.startService(startIntent);
	}
	
	public static void stopGeobellService(Context context) {
	}

	// 是否前台active
	public static boolean isAppForground(Context context) {
		// Checks only the top activity of the most recent task and compares its package with this
		// app's package.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list counts as not being in the foreground.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return false;
			}
			return true;
		}
		return false;
	}
}
