/*
 * Opens the sliding home menu on a click; SlidingHomeMenu installs it on its float button.
 */
package cn.velvinor.slideview.ui;

import android.view.View;

class FloatButtonClickListener implements View.OnClickListener {

	final SlidingHomeMenu menu;

	FloatButtonClickListener(SlidingHomeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.showMenu();
	}
}
