/*
 * Click listener that holds the OverlayView it was created for and does nothing when a click
 * arrives.
 */
package cn.velvinor.ui;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {

    final OverlayView owner;

    OverlayClickListener(OverlayView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
