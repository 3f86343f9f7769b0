/*
 * Consumes every touch on the view it is attached to by always returning true, so touches on
 * BgMenuFragment's panel never reach its root's dismiss listener.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {
	final BgMenuFragment owner;
	ConsumeTouchListener2(BgMenuFragment bgMenuFragment) {
		owner = bgMenuFragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
