/*
 * When a finger lifts while NoteMenu is shown, closes it and pops the activity's back stack; every
 * touch event is consumed whether or not anything closes.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuDismissTouchListener2 implements View.OnTouchListener {
	final NoteMenu owner;

	MenuDismissTouchListener2(NoteMenu noteMenu) {
		owner = noteMenu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (owner.isNoteMenuShown()) {
				owner.dismissNoteMenu();
				owner.getActivity().getSupportFragmentManager().popBackStack();
			}
		}
		return true;
	}

}
