/*
 * Reacts to boot, shutdown, connectivity and two app actions by starting, stopping or checking the
 * Geobell service, or by showing a postponed reminder notification.
 */
package com.orange.geobell.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.orange.geobell.util.GeobellUtils;

public class SystemActionReceiver extends BroadcastReceiver {
	private static final String TAG = SystemActionReceiver.class.getSimpleName();
	public static final String WATCHER_ACTION = "com.orange.geobell.watcher";
	public static final String POSTPONE_ACTION = "com.orange.geobell.postpone";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();

		// On device boot
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			GeobellUtils.startGeobellService(ctx);
			// Shut down
		} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
			GeobellUtils.stopGeobellService(ctx);
			// Network state
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// A missing extra counts as connected, so the service is started.
			boolean noInternetConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			// 网络连接上时启动service
			if (!noInternetConnection) {
				GeobellUtils.startGeobellService(ctx);
			}
		} else if (WATCHER_ACTION.equals(action)) {
			// Only asks GeobellUtils to check the service; nothing is started here directly.
			GeobellUtils.checkGeoBellService(ctx);
		} else if (POSTPONE_ACTION.equals(action)) {
			// A missing local_id arrives as -1.
			GeobellUtils.showNotification(ctx, intent.getIntExtra("local_id", -1), intent.getStringExtra("content"));
		}
	}
}
