/*
 * Thin static wrappers over android.util.Log.
 */
package com.orange.geobell.common;

import android.util.Log;

/**
 * 日志工具类, 与android.util.Log用法相同.
 */
public final class Logger {

	private Logger() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so Log never receives a null
		// message.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
