/*
 * Helpers for an app-update flow: screen size in pixels, APK name checks, patch status tests, the
 * update cache folder, checks on cached downloads, and starting the package installer.
 * getUpdateCacheDir returns a folder path that ends in a separator. isCachedFileValid expects such
 * a folder and joins it directly with the last URL segment from getFileName. A cached file is kept
 * only when its MD5 matches, and a file that passes can then be passed to installApk. The status
 * tests compare Patch.getPatchType with the same numbers as ErrorMessages codes 100 and 101.
 */
package cn.velvinor.service.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.update.model.Patch;

public class UpdateUtils {
	/**
	 * Reads the application context's current display metrics, so the result is in physical
	 * pixels.
	 */
	public static int getScreenWidth(Context pcontext) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = pcontext.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context pcontext) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = pcontext.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Only the text after the last dot counts, compared ignoring case: "book.v2.APK" gives "APK"
	 * and true; a name with no dot is compared whole.
	 */
	public static boolean isApkFile(Context pctx, File pFile) {
		boolean isApkFile = true;
		String filename = pFile.getName();
		String subfilename = filename.substring(filename.lastIndexOf(".") + 1);
		if (!"apk".equalsIgnoreCase(subfilename)) {
			isApkFile = false;
		}
		
		return isApkFile;
	}
	
	public static boolean isNotBlank(String s) {
		boolean isNotBlank = false;
		if (s!=null&&!"".equals(s.trim())) {
			isNotBlank = true;
		}
		return isNotBlank;
	}
	
	/**
	 * True only when the patch type is exactly 100.
	 */
	public static boolean isStatusCode100(Patch patchInfo) {
		boolean isConnectServerError = false;
		if (patchInfo.getPatchType() == 100) {
			isConnectServerError = true;
		}
		return isConnectServerError;
	}

	
	/**
	 * True only when the patch type is exactly 101.
	 */
	public static boolean isStatusCode101(Patch patchInfo) {
		boolean isPathError = false;
		if (patchInfo.getPatchType() == 101) {
			isPathError = true;
		}
		return isPathError;
	}
	
	
	/**
	 * The trailing separator lets callers append a file name directly.
	 */
	public static String getUpdateCacheDir(Context context) {
		StringBuilder builder = new StringBuilder().append(
				InfoFacade.getStorageDir(context).getAbsolutePath())
				.append(File.separator).append(".iydsys/updatemgr/cache")
				.append(File.separator);
		return builder.toString();
	}

	public static boolean fileExists(File pFile) {
		return pFile.exists();
	}

	
	// Deletes the cached file when its MD5 does not match.
	public static boolean isCachedFileValid(String pUpdateCacheDir,
			String pUrl, String pMd5) {
		String filePath = pUpdateCacheDir + UpdateUtils.getFileName(pUrl);
		File targetFile = new File(filePath);
		boolean result = false;
		if (targetFile.exists()) {
			if (UpdateUtils.verifyFileMd5(targetFile, pMd5)) {
				result = true;
			} else {
				targetFile.delete();
			}
		}
		return result;
	}
	/**
	 * Returns everything after the last '/', for example "a/b/app.apk" gives "app.apk"; text
	 * without a slash comes back whole.
	 */
	public static String getFileName(String pUrl) {
		return pUrl
				.substring(pUrl.lastIndexOf("/") + 1);
	}
	
	
	/**
	 * False when the file is missing, the expected hash is blank or hashing throws an IOException.
	 * Otherwise the hash from Md5Util.md5 is compared with pMd5 ignoring case, so upper-case hex
	 * also matches.
	 */
	private static boolean verifyFileMd5(File pFile, String pMd5) {
		boolean result = false;
		if (pFile.exists()&& isNotBlank(pMd5)) {
			String md5Sum;
			try {
				md5Sum = Md5Util.md5(pFile);
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
			if (pMd5.equalsIgnoreCase(md5Sum)) {
				result = true;
			}
		}
		
		return result;
	}
	
	
	public static void installApk(Context pContext, File pFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an activity requires a new task; the
		// installer reads the file through the app's file provider.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The content URI is the provider authority followed by the file's encoded absolute path,
		// and the MIME type marks the data as a package archive for the installer.
		intent.setDataAndType(Uri.parse("content://com.velvinor.reader.book661716.fileProvider" + Uri.fromFile(pFile).getEncodedPath()),
				"application/vnd.android.package-archive");
		pContext.startActivity(intent);
	}
	

}
