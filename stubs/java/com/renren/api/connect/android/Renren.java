// Stand-in for the Renren Connect Android SDK (com.renren.api.connect.android): the session.
// authorize() completes locally, without a sign-in page: the account is the system property
// renren.uid (default 250000001), looked up with its friends in the local file
// <stubs.data>/renren.txt (system property stubs.data, default "stubs/data"). requestJSON()
// answers the API method notifications.send for the signed-in account's friends, and keeps each
// notification as "to_ids: notification", readable through getNotifications().
package com.renren.api.connect.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.friends.FriendsGetFriendsResponseBean;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Renren {
	private static final String DEFAULT_UID = "250000001";
	private static final String EXPIRES_IN = "86400";
	private static final String DATA_FILE = "renren.txt";

	private static Renren sInstance;

	private String mAccessToken;
	private long mUid;
	private String mUserName;
	private final List<String> mNotifications = new ArrayList<String>();

	public static synchronized Renren getInstance() {
		if (sInstance == null) {
			sInstance = new Renren();
		}
		return sInstance;
	}

	/**
	 * Signs in the local account and reports it to listener on the main thread.
	 */
	public void authorize(Activity activity, final RenrenAuthListener listener) {
		final String uid = System.getProperty("renren.uid", DEFAULT_UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FriendsGetFriendsResponseBean.Friend user = load(null).get(uid);
				if (user == null) {
					listener.onRenrenAuthError(new RenrenAuthError("no Renren account " + uid));
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				synchronized (Renren.this) {
					mAccessToken = token;
					mUid = user.getUid();
					mUserName = user.getName();
				}
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * @return the signed-in account's uid, 0 when none
	 */
	public synchronized long getCurrentUid() {
		return mUid;
	}

	/**
	 * @return the signed-in account's name, null when none
	 */
	public synchronized String getUserName() {
		return mUserName;
	}

	/**
	 * The signed-in account's friends (blocking).
	 */
	public FriendsGetFriendsResponseBean getFriends() {
		long uid = checkSession();
		Map<String, String> friendLines = new HashMap<String, String>();
		Map<String, FriendsGetFriendsResponseBean.Friend> users = load(friendLines);
		List<FriendsGetFriendsResponseBean.Friend> friends = new ArrayList<FriendsGetFriendsResponseBean.Friend>();
		String ids = friendLines.get(String.valueOf(uid));
		if (ids != null) {
			for (String id : ids.split(",")) {
				FriendsGetFriendsResponseBean.Friend friend = users.get(id.trim());
				if (friend != null) {
					friends.add(friend);
				}
			}
		}
		return new FriendsGetFriendsResponseBean(friends);
	}

	/**
	 * An API call for the signed-in account (blocking); parameters "method" and its own.
	 * 
	 * @return the JSON reply; an error reply has "error_code" and "error_msg"
	 */
	public String requestJSON(Bundle parameters) {
		checkSession();
		try {
			if (!"notifications.send".equals(parameters.getString("method"))) {
				return error(3, "no method " + parameters.getString("method"));
			}
			List<String> friends = new ArrayList<String>();
			for (FriendsGetFriendsResponseBean.Friend friend : getFriends().getFriendList()) {
				friends.add(String.valueOf(friend.getUid()));
			}
			String toIds = parameters.getString("to_ids");
			for (String id : toIds.split(",")) {
				if (!friends.contains(id.trim())) {
					return error(10600, "not a friend: " + id);
				}
			}
			synchronized (this) {
				mNotifications.add(toIds + ": " + parameters.getString("notification"));
			}
			return new JSONObject().put("result", 1).toString();
		} catch (JSONException e) {
			throw new RenrenError(e.getMessage());
		}
	}

	public synchronized List<String> getNotifications() {
		return new ArrayList<String>(mNotifications);
	}

	private static String error(int code, String message) throws JSONException {
		return new JSONObject().put("error_code", code).put("error_msg", message).toString();
	}

	private synchronized long checkSession() {
		if (mAccessToken == null) {
			throw new RenrenError("not signed in");
		}
		return mUid;
	}

	// Lines: "user|uid|name|head url" and "friends|uid|uid,uid,...".
	private static Map<String, FriendsGetFriendsResponseBean.Friend> load(Map<String, String> friendLines) {
		File file = new File(System.getProperty("stubs.data", "stubs/data"), DATA_FILE);
		Map<String, FriendsGetFriendsResponseBean.Friend> users = new HashMap<String, FriendsGetFriendsResponseBean.Friend>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\|");
				if (f.length == 4 && "user".equals(f[0])) {
					users.put(f[1], new FriendsGetFriendsResponseBean.Friend(Long.parseLong(f[1]), f[2], f[3]));
				} else if (f.length == 3 && "friends".equals(f[0]) && friendLines != null) {
					friendLines.put(f[1], f[2]);
				}
			}
		} catch (IOException e) {
			throw new RenrenError("cannot read " + file + ": " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		return users;
	}
}
