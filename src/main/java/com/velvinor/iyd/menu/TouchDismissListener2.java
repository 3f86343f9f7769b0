/*
 * Touch listener that closes the font menu's fragment when a finger lifts while that fragment is
 * showing.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener2 implements View.OnTouchListener {
    final ReaderFontMenu menu;

    TouchDismissListener2(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so views underneath never receive it.
        if (event.getAction() == MotionEvent.ACTION_UP && this.menu.isFragmentShowing()) {
            this.menu.dismissFragment();
            if (this.menu.getActivity() != null) {
                // The top back-stack entry is also popped, but this step is skipped when
                // getActivity returns null, meaning the fragment is not attached.
                this.menu.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        return true;
    }
}
