/*
 * Wraps the Renren SDK singleton: authorization, the signed-in account's details, and two network
 * calls that run off the main thread. getFriendInfo uses a plain thread and posts one of three
 * listener callbacks to the main looper. sendMessage uses an AsyncTask whose result reaches
 * onPostExecute on the main thread. Unless an Error escapes, each request ends in exactly one
 * callback.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.orange.geobell.common.Logger;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.friends.FriendsGetFriendsResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人网: 授权, 好友列表和通知.
 */
public class RenrenUtil {

	private static final String TAG = "RenrenUtil";

	/**
	 * Result of a friend list request, delivered on the main thread.
	 */
	public interface FriendsInfoListener {
		void onComplete(FriendsGetFriendsResponseBean response);

		void onRenrenError(RenrenError renrenError);

		void onFault(Throwable fault);
	}

	/**
	 * Result of posting a message.
	 */
	public interface StatusListener {
		void onComplete(Object response);

		void onFail();
	}

	public static void authByRenren(Activity activity, RenrenAuthListener listener) {
		Renren.getInstance().authorize(activity, listener);
	}

	/**
	 * The signed-in account's uid, 0 when none.
	 */
	public static long getCurrentUid() {
		return Renren.getInstance().getCurrentUid();
	}

	public static String getUserName() {
		return Renren.getInstance().getUserName();
	}

	/**
	 * Fetches the signed-in account's friends on a worker thread and reports to the listener on
	 * the main thread.
	 */
	public static void getFriendInfo(Activity activity, final FriendsInfoListener listener) {
		// Bound to the main looper, not the caller's, so callbacks land on the UI thread even when
		// getFriendInfo is called from a worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final FriendsGetFriendsResponseBean response = Renren.getInstance().getFriends();
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final RenrenError e) {
					// e is final so the posted Runnable can capture it and hand it to the listener
					// later.
					Logger.e(TAG, e);
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onRenrenError(e);
						}
					});
				} catch (final RuntimeException e) {
					// Catching RuntimeException stops an SDK failure from killing the worker
					// silently; the listener still hears of it through onFault.
					Logger.e(TAG, e);
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onFault(e);
						}
					});
				}
			}
		}, TAG).start();
	}

	/**
	 * Sends content as a notification to the friends of uids (comma-joined) off the main thread,
	 * and reports to statusListener on it. Sent only when the reply's "result" is 1.
	 */
	public static void sendMessage(final String uids, final String content, final StatusListener statusListener) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Bundle request = new Bundle();
				request.putString("method", "notifications.send");
				request.putString("to_ids", uids);
				request.putString("notification", content);
				try {
					// Parses the raw reply; a missing result or any value other than 1 counts as
					// failure, e.g. {"result":0} gives false.
					return new JSONObject(Renren.getInstance().requestJSON(request)).optInt("result") == 1;
				} catch (JSONException e) {
					Logger.e(TAG, e);
				} catch (RuntimeException e) {
					Logger.e(TAG, e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the main thread; onComplete always receives null as its response.
				if (result) {
					statusListener.onComplete(null);
				} else {
					statusListener.onFail();
				}
			}
		}.execute();
	}
}
