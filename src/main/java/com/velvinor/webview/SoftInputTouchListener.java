/*
 * Touch listener that hides the face panel when the soft keyboard state is set to visible or the
 * panel is marked shown. It returns false, so the touch still reaches the touched view.
 */
package com.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class SoftInputTouchListener implements View.OnTouchListener
{
    final CustomClientToWeb activity;

    SoftInputTouchListener(CustomClientToWeb activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(activity.windowParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || activity.faceShown)
        {
            activity.faceContainer.setVisibility(View.GONE);
            activity.faceShown = false;
        }
        return false;
    }
}
