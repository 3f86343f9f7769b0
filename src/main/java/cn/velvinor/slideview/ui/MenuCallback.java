package cn.velvinor.slideview.ui;

import com.jeremyfeinstein.slidingmenu.lib.k;

/**
 * Uses menu.floatButton directly; instances are created only while floatButton is set.
 */
class MenuCallback implements k {

	final SlidingHomeMenu menu;

	MenuCallback(SlidingHomeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a() {
		menu.floatButton.refreshIcon(0);
	}
}
