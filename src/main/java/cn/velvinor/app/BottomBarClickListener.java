/*
 * Closes the fragment through its dismissSafely call when the bottom bar is tapped.
 */
package cn.velvinor.app;

import android.view.View;

class BottomBarClickListener implements View.OnClickListener {
    final WebFragment fragment;

    BottomBarClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissSafely();
    }
}
