// Stand-in for the Sina Weibo Android SDK (com.weibo.net): the session and the API calls.
// authorize() completes locally, without a sign-in page: the account is the system property
// weibo.uid (default 1850000001), which must be listed in the data file; the token is made here.
// request() answers users/show.json, friendships/friends.json (paged by count and cursor) from
// the local file <stubs.data>/weibo.txt (system property stubs.data, default "stubs/data"), and
// statuses/update.json, whose statuses it keeps in memory, readable through getStatuses().
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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

public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";
	private static final String DEFAULT_UID = "1850000001";
	private static final String EXPIRES_IN = "86400";
	private static final String DATA_FILE = "weibo.txt";

	private static Weibo sInstance;

	private AccessToken mAccessToken;
	private final List<String> mStatuses = new ArrayList<String>();

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public boolean isSessionValid() {
		return isValid(mAccessToken);
	}

	private static boolean isValid(AccessToken token) {
		return token != null && token.getToken() != null && token.getToken().length() > 0
				&& (token.getExpiresIn() == 0 || System.currentTimeMillis() < token.getExpiresIn());
	}

	/**
	 * Signs in the local account and reports it to listener on the main thread.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final String uid = System.getProperty("weibo.uid", DEFAULT_UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (!load(null).containsKey(uid)) {
						listener.onWeiboException(new WeiboException("no Weibo account " + uid));
						return;
					}
				} catch (WeiboException e) {
					listener.onWeiboException(e);
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				AccessToken accessToken = new AccessToken(token, "");
				accessToken.setExpiresIn(EXPIRES_IN);
				setAccessToken(accessToken);

				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", EXPIRES_IN);
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * An API call (blocking).
	 * 
	 * @return the JSON reply
	 * @throws WeiboException for an invalid token, an unknown account or API
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, AccessToken token)
			throws WeiboException {
		if (!isValid(token)) {
			throw new WeiboException("invalid access token");
		}
		String api = httpMethod + " " + url.substring(url.startsWith(SERVER) ? SERVER.length() : 0);
		try {
			if ("POST statuses/update.json".equals(api)) {
				synchronized (this) {
					mStatuses.add(params.getValue("status"));
				}
				return new JSONObject().put("text", params.getValue("status")).toString();
			}
			Map<String, String> friendLines = new HashMap<String, String>();
			Map<String, JSONObject> users = load(friendLines);
			String uid = params.getValue("uid");
			if (!users.containsKey(uid)) {
				throw new WeiboException("no user " + uid);
			}
			if ("GET users/show.json".equals(api)) {
				return users.get(uid).toString();
			}
			if ("GET friendships/friends.json".equals(api)) {
				String ids = friendLines.get(uid);
				String[] friends = ids == null ? new String[0] : ids.split(",");
				int cursor = Integer.parseInt(params.getValue("cursor"));
				int end = Math.min(friends.length, cursor + Integer.parseInt(params.getValue("count")));
				JSONArray page = new JSONArray();
				for (int i = cursor; i < end; i++) {
					page.put(users.get(friends[i].trim()));
				}
				return new JSONObject().put("users", page).put("next_cursor", end < friends.length ? end : 0)
						.put("total_number", friends.length).toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		throw new WeiboException("no API " + api);
	}

	public synchronized List<String> getStatuses() {
		return new ArrayList<String>(mStatuses);
	}

	// Lines: "user|uid|name|screen_name|avatar url" and "friends|uid|uid,uid,...".
	private static Map<String, JSONObject> load(Map<String, String> friendLines) throws WeiboException {
		File file = new File(System.getProperty("stubs.data", "stubs/data"), DATA_FILE);
		Map<String, JSONObject> users = new HashMap<String, JSONObject>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.trim().split("\\|");
					if (f.length == 5 && "user".equals(f[0])) {
						users.put(f[1], new JSONObject().put("idstr", f[1]).put("name", f[2])
								.put("screen_name", f[3]).put("profile_image_url", f[4]));
					} else if (f.length == 3 && "friends".equals(f[0]) && friendLines != null) {
						friendLines.put(f[1], f[2]);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new WeiboException("cannot read " + file + ": " + e.getMessage());
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		return users;
	}
}
