package cn.velvinor.service.dulmgr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the download manager: 320 no connection, 321 wifi, 322 any other connection.
 */
public class NetworkChecker {

	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 320;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 321;
		}
		return 322;
	}

	/**
	 * The lower-case APN of the active mobile connection, e.g. "cmwap"; null on wifi, with no
	 * connection or when the connection names no APN.
	 */
	public static String getApnName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
				|| info.getExtraInfo() == null || info.getExtraInfo().length() == 0) {
			return null;
		}
		return info.getExtraInfo().toLowerCase();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}
}
