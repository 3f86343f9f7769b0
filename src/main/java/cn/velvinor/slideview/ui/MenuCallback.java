/*
 * After the sliding menu finishes closing, sets the float button's icon back with refreshIcon(0).
 */
package cn.velvinor.slideview.ui;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuCallback implements SlidingMenu.OnClosedListener {

	final SlidingHomeMenu menu;

	MenuCallback(SlidingHomeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClosed() {
		menu.floatButton.refreshIcon(0);
	}
}
