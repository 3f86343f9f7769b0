/*
 * Routes GET and POST requests into the process-wide TaskManager, tagging each task with this
 * object's handler and a caller-chosen request code. Results come back through that handler, and
 * cancelRequests matches on the same handler and code pair. cancelAll ignores the pair and stops
 * every task the manager holds, including tasks from other request objects.
 */
package cn.velvinor.service.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.List;

public class BaseRequest {
	Context context;
	Handler handler;

	public BaseRequest(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Returns "wlan" for a connected Wi-Fi network, the network's extra-info string for any other
	 * connected type, and null when nothing is connected.
	 */
	public static String getNetworkType(Context context) {
		String netType = null;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				netType = "wlan";
			else
				netType = info.getExtraInfo();
		}

		return netType;
	}

	private static int timeout = 30000;

	public static int getTimeout() {
		return timeout;
	}

	/**
	 * Affects the shared manager, so tasks submitted through other handlers are cancelled too.
	 */
	public void cancelAll() {
		TaskManager taskManager = TaskManager.getInstance(context);
		taskManager.cancelAll();
	}

	public void loadPage(String urlstring, int requestCode) {
		TaskManager taskManager = TaskManager.getInstance(context);
		taskManager.submitGet(urlstring, handler, requestCode);
	}

	public void postPage(String actionPath, List params, int requestCode) {
		TaskManager taskManager = TaskManager.getInstance(context);
		taskManager.submitPost(actionPath, handler, params, requestCode);
	}

	public boolean cancelRequests(int requestCode) {
		TaskManager taskManager = TaskManager.getInstance(context);
		return taskManager.cancelTasks(handler, requestCode);
	}

}
