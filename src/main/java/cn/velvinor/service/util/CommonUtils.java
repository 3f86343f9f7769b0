/*
 * Entry point for the package's file, encoding, hashing and zip helpers. Those helpers are
 * protected static and are reached here by plain delegation to FileUtils, EncodeUtils, Md5Utils
 * and ZipUtils. It also converts dp and sp to pixels, formats timestamps in a fixed GMT+8 zone and
 * shows messages through one shared toast. The toast and its view are static, so every caller
 * shares a single on-screen toast.
 */
package cn.velvinor.service.util;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {
	private static View toastView = null;
	private static Toast toast = null;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input, for
	 * example 3dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Same rounding as dp2px, but it uses scaledDensity, so the user's font-size setting changes
	 * the result.
	 */
	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/**
	 * The zone is fixed to GMT+8 whatever the device zone is, so time 0 with pattern "HH:mm" gives
	 * "08:00". An invalid pattern throws inside the try and yields an empty string.
	 */
	public static String formatDate(long date, String format) {
		String retval = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			TimeZone timezone = TimeZone.getTimeZone("GMT+8:00");
			formatter.setTimeZone(timezone);
			retval = formatter.format(new Date(date));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	public static String readAssetText(Context context, String fileName) {
		return FileUtils.readAssetText(context, fileName);
	}

	public static String encodeUrl(String target) {
		return EncodeUtils.urlEncode(target);
	}

	public static String base64EncodeWithFlags(String target, int flags) {
		return EncodeUtils.base64Encode(target, flags);
	}

	public static String base64EncodeBytes(byte[] source, int flags) {
		return EncodeUtils.base64EncodeBytes(source, flags);
	}

	public static String md5FilePath(String filePath) {
		return Md5Utils.md5FilePath(filePath);
	}

	public static String readFileText(String filePath) {
		return FileUtils.readFileText(filePath);
	}

	public static byte[] readBytes(File file) {
		return FileUtils.readBytes(file);
	}

	// Reuses the same toast so repeated messages replace each other.
	public static void showToast(Context context, String content, int length) {
		// After the first call, the context argument is ignored and only the text and duration
		// change. Appending "" turns a null content into "null".
		if (toast != null && toastView != null) {
			toast.setText(content + "");
			toast.setDuration(length);
		} else {
			// The application context is used so the shared toast does not hold on to an activity.
			toast = Toast.makeText(context.getApplicationContext(), content, length);
			toastView = toast.getView();
		}

		toast.show();
	}

	public static boolean unzip(File zipFile, File targetDirectory) {
		return ZipUtils.unzip(zipFile, targetDirectory);
	}

	public static boolean unzipWithProgress(File zipFile, File targetDirectory,
			boolean overwrite, ProgressListener progressListener) {
		return ZipUtils.unzipWithProgress(zipFile, targetDirectory, overwrite,
				progressListener);
	}

	public static boolean writeStream(InputStream is, String path, boolean append) {
		return FileUtils.writeStream(is, path, append);
	}

	/**
	 * Uses overwrite false and no listener, so existing files of the same size are skipped.
	 */
	public static boolean unzipFile(String zipFile, String targetDirectory) {
		return ZipUtils.unzipFile(zipFile, targetDirectory);
	}

	public static boolean writeText(String content, String path, boolean append) {
		return FileUtils.writeText(content, path, append);
	}

	/**
	 * Uses Base64.DEFAULT flags, which add line breaks to long output.
	 */
	public static String base64Encode(String value) {
		return EncodeUtils.base64Encode(value, Base64.DEFAULT);
	}

	/**
	 * Returns the input unchanged when it cannot be decoded.
	 */
	public static String base64Decode(String value) {
		return EncodeUtils.base64Decode(value, Base64.DEFAULT);
	}

	public static String md5String(String target) {
		return Md5Utils.md5String(target);
	}
}
