/*
 * Lazily created singleton that, once init() installs it, logs every uncaught exception and then
 * hands it to whichever handler was the default before.
 */
package com.orange.geobell.common;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 未捕获异常处理: 记录日志, 然后交给原来的处理器.
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler INSTANCE;

	private UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * Installs this handler as the default one. Calling it again changes nothing.
	 */
	public void init() {
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init() would store this object as mDefaultHandler, and
		// uncaughtException would call itself without end.
		if (current == this) {
			return;
		}
		mDefaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
