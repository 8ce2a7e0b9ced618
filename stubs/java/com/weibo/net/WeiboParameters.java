// Stand-in for the Sina Weibo Android SDK (com.weibo.net): the parameters of an API call.
package com.weibo.net;

import java.util.HashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> mValues = new HashMap<String, String>();

	public void add(String key, String value) {
		mValues.put(key, value);
	}

	/**
	 * @return the value, or null when key was not added
	 */
	public String getValue(String key) {
		return mValues.get(key);
	}
}
