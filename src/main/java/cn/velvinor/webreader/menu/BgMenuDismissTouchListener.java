package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch action on the root, not only a lift, closes the background menu, and the event is
 * always consumed.
 */
class BgMenuDismissTouchListener implements View.OnTouchListener {
	final BgMenuFragment owner;

    BgMenuDismissTouchListener(BgMenuFragment bgMenuFragment) {
    	owner = bgMenuFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.dismissBgFragment();
        if (owner.getFragmentManager() != null) {
        	owner.getFragmentManager().popBackStack();
        }
        return true;
    }
}
