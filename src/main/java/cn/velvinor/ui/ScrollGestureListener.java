/*
 * Gesture listener for an IydScrollView that logs each scroll's vertical distance. It reports the
 * scroll as handled only while the view's interceptable flag is true.
 */
package cn.velvinor.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	final IydScrollView scrollView;

	ScrollGestureListener(IydScrollView scrollView) {
		super();
		this.scrollView = scrollView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		Log.i("scroll_debug", "distanceY = " + distanceY);

		return scrollView.interceptable;
	}

}
