/*
 * Closes the brightness panel when a touch on its root ends: on ACTION_UP, if a "ReaderLight"
 * fragment is attached, it is removed and the back stack popped.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class BrightnessTouchListener implements View.OnTouchListener {

	final BrightnessFragment owner;

	BrightnessTouchListener(BrightnessFragment myFrg) {
		this.owner = myFrg;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP
				&& owner.isLightFragmentShown()) {
			owner.removeLightFragment();
			owner.getActivity().getSupportFragmentManager().popBackStack();
		}

		// Consumes every event so touches do not fall through to views behind the panel.
		return true;
	}

}
