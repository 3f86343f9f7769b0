/*
 * Closes the sliding menu without animation; initViews posts it 100 ms after opening the menu.
 */
package cn.velvinor.slideview.activity;

class MenuCollapseRunnable implements Runnable {
	final HomeActivity activity;

	MenuCollapseRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        activity.slidingMenu.showContent(false);
    }
}
