/*
 * On finger release over the tag name input, makes it editable with a visible cursor and schedules
 * the keyboard to show; returning true consumes every touch, so the input's own touch handling
 * never runs.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class TagTouchListener implements View.OnTouchListener {
	final TagManagerPopup owner;

	TagTouchListener(TagManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			this.owner.tagNameInput.setCursorVisible(true);
			this.owner.tagNameInput.setFocusable(true);
			this.owner.tagNameInput.setFocusableInTouchMode(true);
			this.owner.toggleKeyboard(this.owner.tagNameInput.isFocusable());
		}

		return true;
	}
}
