/*
 * Manages the launch picture. scheduleCheck starts a daemon Timer that runs LaunchPicTask once
 * after 30 seconds. The task asks shouldRun, which needs the cloud isUpdateStartLogo setting and
 * passes at most once per calendar day, then posts a request through the shared reporter. The
 * reporter's LaunchPicHandler stores the display window in the "LaunchPic" preferences and the
 * image at launchPicPath.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;
import com.velvinor.cloud.CloudSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public final class LaunchPicManager {
	public static final String launchPicPath = BookPaths.coverCacheDir
			+ "launch_pic";
	/**
	 * Built once on class load with a LaunchPicHandler, so every response is handled on the main
	 * looper.
	 */
	static UserRequest reporter = new UserRequest(ReadingJoyApp.iydApp,
			new LaunchPicHandler());
	private static SharedPreferences prefs = ReadingJoyApp.iydApp
			.getSharedPreferences("LaunchPic", Context.MODE_PRIVATE);

	public static void stopReporting() {
		if (reporter != null) {
			// 0 is the same value LaunchPicTask passes to postPage.
			reporter.cancelRequests(0);
		}
	}

	public static void scheduleCheck(Context context) {
		// 1000 * 30 is a 30000 ms delay; the daemon timer thread does not keep the process alive.
		new Timer(true).schedule(new LaunchPicTask(context), 1000 * 30);
	}

	static void saveImage(byte[] data) {
		// A null from a failed decodeBase64 lands here and writes nothing.
		if (data == null) {
			return;
		}
		try {
			File out = new File(launchPicPath);
			// Any existing file is deleted first so the new image replaces it fully; errors are
			// only printed.
			if (out.exists()) {
				out.delete();
			}
			out.createNewFile();
			FileOutputStream fos = new FileOutputStream(out);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static byte[] decodeBase64(String s) {
		byte[] result = null;
		try {
			// Invalid base64 throws IllegalArgumentException, which is caught here, leaving null.
			result = Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	static void saveLaunchInfo(String start, String end, String fomat) {
		// commit() writes synchronously; both times are stored as epoch milliseconds.
		prefs.edit().putLong("startTime", parseTime(start))
				.putLong("endTime", parseTime(end)).putString("format", fomat)
				.commit();
	}

	private static long parseTime(String date) {
		long result = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		try {
			// Text not matching "yyyy-MM-dd HH:mm:ss" gives a null parse and leaves the result at
			// 0.
			Date parsed = formatter.parse(date, pos);
			if (parsed != null) {
				result = parsed.getTime();
			}
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	private static boolean isNewDay() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = formatter.format(new Date(System
				.currentTimeMillis()));
		// Compares the current day with the last stored day; on a new day the new value is stored
		// before returning true, so a second call that day returns false.
		String lastPutDay = getTodayString();
		if (currentDay.equals(lastPutDay)) {
			return false;
		}
		saveTodayString(currentDay);
		return true;
	}

	static boolean shouldRun(Context context) {
		// The cloud setting is checked first, so a disabled setting does not use up the day's
		// single run.
		if (!isCloudReady(context)) {
			return false;
		}
		return isNewDay();
	}

	private static String getTodayString() {
		return prefs.getString("TodayString", "");
	}

	private static void saveTodayString(String todayString) {
		prefs.edit().putString("TodayString", todayString).commit();
	}

	private static boolean isCloudReady(Context context) {
		return new CloudSettings(context).isUpdateStartLogo();
	}
}
