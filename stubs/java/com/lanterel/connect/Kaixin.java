// Stand-in for the Kaixin001 Android SDK (com.lanterel.connect): the session and the REST calls.
// authorize() completes locally, without a sign-in page: the account is the system property
// kaixin.uid (default 160000001); the session is kept in the app's SharedPreferences like the SDK's
// storage. request() answers /users/me.json, /friends/me.json and /message/send.json from the
// local file <stubs.data>/kaixin.txt (system property stubs.data, default "stubs/data"); each sent
// message gets the next message id.
package com.lanterel.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanterel.connect.exception.KaixinAuthError;
import com.lanterel.connect.listener.KaixinAuthListener;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kaixin {
	private static final String DEFAULT_UID = "160000001";
	/**
	 * Every session here lasts this fixed day, while the real SDK takes expires_in from the OAuth
	 * reply of Kaixin's server.
	 */
	private static final long EXPIRES_IN = 86400;
	private static final String DATA_FILE = "kaixin.txt";
	private static final String STORAGE = "kaixin_sdk_storage";

	private static Kaixin sInstance;

	private String mAccessToken;
	private long mExpiresAt;
	private String mUid;
	private int mMessageCount;

	public static synchronized Kaixin getInstance() {
		if (sInstance == null) {
			sInstance = new Kaixin();
		}
		return sInstance;
	}

	/**
	 * Restores the session saved by authorize().
	 */
	public synchronized void loadStorage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		mAccessToken = prefs.getString("access_token", null);
		mExpiresAt = prefs.getLong("expires_at", 0);
		mUid = prefs.getString("uid", null);
	}

	public synchronized boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
	}

	/**
	 * Signs in the local account, saves the session and reports it to listener on the main thread.
	 */
	public void authorize(final Activity activity, String[] permissions, final KaixinAuthListener listener) {
		final String uid = System.getProperty("kaixin.uid", DEFAULT_UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (!load(null).containsKey(uid)) {
						listener.onAuthError(new KaixinAuthError("no Kaixin account " + uid));
						return;
					}
				} catch (IOException e) {
					listener.onAuthError(new KaixinAuthError(e.getMessage()));
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				synchronized (Kaixin.this) {
					mAccessToken = token;
					mExpiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
					mUid = uid;
					activity.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit()
							.putString("access_token", token).putLong("expires_at", mExpiresAt)
							.putString("uid", uid).commit();
				}
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onAuthComplete(values);
			}
		});
	}

	/**
	 * A REST call for the signed-in account (blocking).
	 * 
	 * @return the JSON reply; an error reply has "error_code" and "error"
	 */
	public String request(Context context, String restPath, Bundle params, String httpMethod) throws IOException {
		String uid;
		synchronized (this) {
			uid = isSessionValid() ? mUid : null;
		}
		try {
			if (uid == null) {
				return error(401, "invalid access token");
			}
			Map<String, String> friendLines = new HashMap<String, String>();
			Map<String, JSONObject> users = load(friendLines);
			if ("/users/me.json".equals(restPath) && "GET".equals(httpMethod)) {
				JSONObject me = users.get(uid);
				return me != null ? me.toString() : error(404, "no user " + uid);
			}
			if ("/friends/me.json".equals(restPath) && "GET".equals(httpMethod)) {
				List<JSONObject> friends = new ArrayList<JSONObject>();
				String ids = friendLines.get(uid);
				if (ids != null) {
					for (String id : ids.split(",")) {
						JSONObject friend = users.get(id.trim());
						if (friend != null) {
							friends.add(friend);
						}
					}
				}
				int start = Integer.parseInt(params.getString("start"));
				int num = Integer.parseInt(params.getString("num"));
				JSONArray page = new JSONArray();
				for (int i = start; i < friends.size() && page.length() < num; i++) {
					page.put(friends.get(i));
				}
				return new JSONObject().put("total", friends.size()).put("users", page).toString();
			}
			if ("/message/send.json".equals(restPath) && "POST".equals(httpMethod)) {
				for (String id : params.getString("fuids").split(",")) {
					if (!users.containsKey(id.trim())) {
						return error(400, "no user " + id);
					}
				}
				int mid;
				synchronized (this) {
					// Message ids here count from 1 in memory and start again with each process,
					// while Kaixin's server assigns its own ids.
					mid = ++mMessageCount;
				}
				return new JSONObject().put("mid", mid).toString();
			}
			return error(404, "no API " + httpMethod + " " + restPath);
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	private static String error(int code, String message) throws JSONException {
		return new JSONObject().put("error_code", code).put("error", message).toString();
	}

	// Lines: "user|uid|name|gender (0 male, 1 female)|logo50 url" and "friends|uid|uid,uid,...".
	private static Map<String, JSONObject> load(Map<String, String> friendLines) throws IOException {
		File file = new File(System.getProperty("stubs.data", "stubs/data"), DATA_FILE);
		Map<String, JSONObject> users = new HashMap<String, JSONObject>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\|");
				if (f.length == 5 && "user".equals(f[0])) {
					users.put(f[1], new JSONObject().put("uid", f[1]).put("name", f[2])
							.put("gender", Integer.parseInt(f[3])).put("logo50", f[4]));
				} else if (f.length == 3 && "friends".equals(f[0]) && friendLines != null) {
					friendLines.put(f[1], f[2]);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		} finally {
			in.close();
		}
		return users;
	}
}
