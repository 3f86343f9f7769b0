/*
 * Writes to the Android log through static methods gated by the public logLevel; with its default
 * of ERROR (6), logError prints and debug stays silent.
 */
package cn.velvinor.service.message;

import android.util.Log;

/**
 * 日志信息输出类，默认是Error信息
 */
public class Logger {
	
	public static int logLevel = Log.ERROR;
	
	public static void logError(String tag, String msg) {
		if(logLevel > 1)
			Log.e(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if(logLevel <= Log.DEBUG)
			Log.d(tag, msg);
	}
	
}
