/*
 * Wraps Log.i behind a level check; because level is Log.ASSERT, which is above Log.DEBUG, both
 * methods always log.
 */
package com.sl.carrier.util;

import android.util.Log;

public class LogUtil {

	private static String tag = "tag_kang";
	private static int level = Log.ASSERT;
	private static final Object lock = new Object();

	public static void logInfo(String msg) {
		if (level >= Log.DEBUG) {
			logInfo(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (level >= Log.DEBUG) {
			Log.i(tag, msg);
		}
	}

}
