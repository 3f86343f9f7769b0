/*
 * Closes the reader menu when a touch on its root ends and the "ReaderMenu" fragment is still
 * attached; every event is consumed.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ReaderMenuTouchListener implements View.OnTouchListener {

	final ReaderMenuFragment owner;

	ReaderMenuTouchListener(ReaderMenuFragment myFrg) {
		this.owner = myFrg;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && owner.isMenuShowing()) {
			owner.hideMenu();
		}

		return true;
	}

}
