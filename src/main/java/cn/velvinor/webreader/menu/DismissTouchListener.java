/*
 * Closes the font menu when a touch on the menu's root view is lifted, by removing the fragment
 * tagged ReaderFont and popping the back stack.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses font menu on touch release
 */
class DismissTouchListener implements View.OnTouchListener {
    final FontMenu owner;

    DismissTouchListener(FontMenu fontMenu) {
        owner = fontMenu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.isFontFragmentShowing()) {
                owner.dismissFontFragment();
                owner.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        // Returning true for ACTION_DOWN as well keeps the gesture on this view, so it goes on to
        // receive ACTION_UP.
        return true;
    }
}
