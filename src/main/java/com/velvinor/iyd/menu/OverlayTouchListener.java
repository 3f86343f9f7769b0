/*
 * Closes the brightness panel when a touch on its root view is released. Returning true for every
 * event takes ACTION_DOWN too, so the later ACTION_UP is delivered here.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
    final BrightnessMenu panel;

    OverlayTouchListener(BrightnessMenu panel) {
        this.panel = panel;
    }

    public boolean onTouch(View v, MotionEvent event) {
    	
        // The light fragment is removed only on release.
        if (event.getAction() == MotionEvent.ACTION_UP && this.panel.isLightFragmentShown()) {
        	this.panel.removeLightFragment();
        	// popBackStack is only called while the fragment is still attached to an activity.
        	if(panel.getActivity() != null)
        		this.panel.getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }
}
