// Stand-in for the Sina Weibo service's account data (users/show, friendships/friends): it reads
// the local file <stubs.data>/weibo.txt (system property stubs.data, default "stubs/data").
package com.weibo.net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboDirectory {
	private static final String DATA_FILE = "weibo.txt";

	/**
	 * @return the account, or null when there is none with this uid
	 */
	public static WeiboUser user(String uid) {
		return load(null).get(uid);
	}

	/**
	 * @return the accounts that uid follows (empty when none)
	 */
	public static List<WeiboUser> friends(String uid) {
		Map<String, String> friendLines = new HashMap<String, String>();
		Map<String, WeiboUser> users = load(friendLines);
		List<WeiboUser> friends = new ArrayList<WeiboUser>();
		String ids = friendLines.get(uid);
		if (ids != null) {
			for (String id : ids.split(",")) {
				WeiboUser friend = users.get(id.trim());
				if (friend != null) {
					friends.add(friend);
				}
			}
		}
		return friends;
	}

	// Lines: "user|uid|name|screen_name|avatar url" and "friends|uid|uid,uid,...".
	private static Map<String, WeiboUser> load(Map<String, String> friendLines) {
		File file = new File(System.getProperty("stubs.data", "stubs/data"), DATA_FILE);
		Map<String, WeiboUser> users = new HashMap<String, WeiboUser>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\|");
				if (f.length == 5 && "user".equals(f[0])) {
					users.put(f[1], new WeiboUser(f[1], f[2], f[3], f[4]));
				} else if (f.length == 3 && "friends".equals(f[0]) && friendLines != null) {
					friendLines.put(f[1], f[2]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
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
