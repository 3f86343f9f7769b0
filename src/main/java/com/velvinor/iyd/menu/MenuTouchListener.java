package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener {
	final TxtReaderMenu owner;

	MenuTouchListener(TxtReaderMenu owner) {
		this.owner = owner;
	}

	/**
	 * Always returns true, so the layout consumes every touch. The menu is dismissed only on
	 * ACTION_UP.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			if (owner.getActivity() != null && owner.isMenuShowing()) {
				owner.dismissMenu();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}
}
