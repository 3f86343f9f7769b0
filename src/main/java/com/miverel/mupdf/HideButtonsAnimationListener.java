/*
 * Animation listener that makes the activity's shared buttons view invisible once the hide
 * animation ends; it ignores start and repeat events.
 */
package com.miverel.mupdf;

import android.view.View;
import android.view.animation.Animation;

class HideButtonsAnimationListener implements Animation.AnimationListener {
	final MuPDFActivity activity;

	HideButtonsAnimationListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the view's layout space, unlike GONE.
		MuPDFActivity.mButtonsView.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}
}
