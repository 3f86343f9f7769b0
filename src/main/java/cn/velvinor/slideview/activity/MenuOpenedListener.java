/*
 * Runs the home activity's queued tasks when the sliding menu opens, posting each to its handler
 * and then emptying the list so each runs once.
 */
package cn.velvinor.slideview.activity;

import java.util.List;

class MenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener {
	final HomeActivity activity;
	
	MenuOpenedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpened() {
		for (Runnable runnable : (List<Runnable>) activity.pendingRunnables) {
			activity.handler.post(runnable);
		}
		activity.pendingRunnables.clear();
	}
}
