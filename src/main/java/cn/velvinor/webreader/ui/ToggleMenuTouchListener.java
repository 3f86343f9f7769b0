/*
 * While the menu layout is visible, lifting a finger in the middle third of the reader view
 * toggles the menu. Lifting it anywhere else slides the menu out and hides it.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class ToggleMenuTouchListener implements View.OnTouchListener {

	final WebReaderActivity activity;
	
	ToggleMenuTouchListener(WebReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP && activity.rootLayout.getVisibility() == View.VISIBLE) {
			// Uses integer thirds of the width. On a 720-pixel view, a lift strictly between x 240
			// and 480 toggles the menu.
			if (event.getX() > activity.readerView.getWidth() / 3 && event.getX() < activity.readerView.getWidth() / 3 * 2)
				activity.toggleMenu();
			else {
				// hide animation resource
				activity.rootLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_out));
				activity.rootLayout.setVisibility(View.GONE);
			}
		}
		return true;
	}

}
