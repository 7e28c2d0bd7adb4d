/*
 * Thin wrappers over Android's log at info, warning and error level, where the warning and error
 * calls also take a throwable.
 */
package com.zentero.framework;

import android.util.Log;

public class LogHelper {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
