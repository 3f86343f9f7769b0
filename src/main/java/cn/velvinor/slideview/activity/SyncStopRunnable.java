/*
 * Posted 30 s after the home screen is created to clear its syncing flag, which leads to a sync
 * only if allowed.
 */
package cn.velvinor.slideview.activity;

class SyncStopRunnable implements Runnable {
	final HomeActivity activity;

	SyncStopRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setSyncing(false);
	}
}
