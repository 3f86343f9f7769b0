package cn.velvinor.paymgr.files;

import android.os.Environment;

/**
 * Where the pay plugin APK is downloaded to and installed from, next to the pay log
 * (/ReadingJoy2/.log/iydlog.txt) on external storage.
 */
public class ApkPaths {

	public static String apkPath = new StringBuilder(String.valueOf(Environment
			.getExternalStorageDirectory().getPath())).append("/ReadingJoy2/.apk/iydpay_plugin.apk")
			.toString();
}
