// Stand-in for the Umeng SDK's log helper (com.umeng.common): hands on to android.util.Log.
package com.umeng.common;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
