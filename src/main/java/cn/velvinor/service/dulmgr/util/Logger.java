package cn.velvinor.service.dulmgr.util;

import android.util.Log;

/**
 * Log output of the download manager; messages below logLevel are dropped.
 */
public class Logger {

	public static int logLevel = Log.DEBUG;

	public static void log(String tag, String msg) {
		if (logLevel <= Log.INFO)
			Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (logLevel <= Log.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		if (logLevel <= Log.WARN)
			Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		if (logLevel <= Log.ERROR)
			Log.e(tag, String.valueOf(msg));
	}
}
