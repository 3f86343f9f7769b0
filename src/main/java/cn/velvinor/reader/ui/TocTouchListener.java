/*
 * Touch listener that never consumes events; returning false lets the view handle touches as
 * usual.
 */
package cn.velvinor.reader.ui;

import android.view.MotionEvent;
import android.view.View;

class TocTouchListener implements View.OnTouchListener {

	final TocActivity activity;

	TocTouchListener(TocActivity tocactivity) {
		activity = tocactivity;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}
}
