/*
 * Queued until the sliding menu opens; it then builds a tab view initializer for the home
 * activity, checks for updates and broadcasts a refresh.
 */
package cn.velvinor.slideview.activity;

import com.velvinor.tabview.util.TabViewInitializer;

class TabInitRunnable implements Runnable {
	final HomeActivity activity;

	TabInitRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TabViewInitializer initializer = new TabViewInitializer(activity);
		initializer.checkUpdate();
		initializer.sendRefreshBroadcast();
	}
}
