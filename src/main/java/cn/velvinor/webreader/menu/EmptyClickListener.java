/*
 * Click handler with an empty body; setting it makes the target view clickable, so that view
 * consumes taps itself instead of passing them to its parent.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ReaderStyleMenu fragment;

    EmptyClickListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
