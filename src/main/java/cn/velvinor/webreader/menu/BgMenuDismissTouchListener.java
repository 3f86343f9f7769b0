package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the root closes the background menu as soon as it goes down, and every event is
 * consumed.
 */
class BgMenuDismissTouchListener implements View.OnTouchListener {
	final BgMenuFragment owner;

    BgMenuDismissTouchListener(BgMenuFragment bgMenuFragment) {
    	owner = bgMenuFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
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
