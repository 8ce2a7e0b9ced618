// Stand-in for the Kaixin001 Android SDK (com.lanterel.connect): reply helpers.
package com.lanterel.connect;

import com.lanterel.connect.exception.KaixinError;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * @return the error of a REST reply, or null when it has none (a null reply also gives null)
	 */
	public static KaixinError parseRequestError(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("error")) {
				return new KaixinError(json.optString("error"));
			}
			return null;
		} catch (JSONException e) {
			return new KaixinError("not a JSON reply: " + response);
		}
	}
}
