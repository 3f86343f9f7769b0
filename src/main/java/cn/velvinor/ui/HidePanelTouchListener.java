/*
 * Calls the owning fragment's hidePanel on each touch-down and ignores every other action.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class HidePanelTouchListener implements View.OnTouchListener {
	final BookfriendsFragment owner;

	HidePanelTouchListener(BookfriendsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			owner.hidePanel();
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the view and its parents still receive
		// it.
		return false;
	}
}
