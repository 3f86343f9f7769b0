/*
 * Returns true for every touch, so the view it is attached to consumes all events.
 */
package com.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 屏蔽触屏事件
 */
class TouchBlockListener implements View.OnTouchListener {
	final BaseWebPage page;

	TouchBlockListener(BaseWebPage page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
