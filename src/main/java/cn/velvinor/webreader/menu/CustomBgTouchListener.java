/*
 * On the first finger down anywhere on CustomBgFragment's root, removes the editor by tag and pops
 * the back stack; every event of the gesture is consumed.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class CustomBgTouchListener implements View.OnTouchListener {

	final CustomBgFragment owner;
	CustomBgTouchListener(CustomBgFragment bg) {
		owner = bg;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Moves and lifts are consumed without action, so a gesture closes the editor once.
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		 owner.dismissBgFragment();
        if (owner.getFragmentManager() != null) {
        	owner.getFragmentManager().popBackStack();
        }
        return true;
	}

	
}
