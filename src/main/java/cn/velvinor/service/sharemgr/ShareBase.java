package cn.velvinor.service.sharemgr;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the share targets. Each keeps its own listener; the one set last is also kept for the
 * static dispatchResult and notifyResult, which the sign-in activities and worker threads use
 * because they hold no target.
 */
public class ShareBase {

	ShareListener listener;

	private static ShareListener currentListener;

	public void setListener(ShareListener listener) {
		this.listener = listener;
		currentListener = listener;
	}

	/**
	 * Reports to the listener set last, on the calling thread; nothing happens without one.
	 */
	public static void dispatchResult(int code, String message) {
		ShareListener l = currentListener;
		if (l != null) {
			l.onResult(code, message);
		}
	}

	/**
	 * Like dispatchResult, but delivered on the main thread, so worker threads may call it.
	 */
	public static void notifyResult(final int code, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dispatchResult(code, message);
			}
		});
	}
}
