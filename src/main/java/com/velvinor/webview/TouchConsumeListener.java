/*
 * Touch listener that returns true for every event, so the view it is set on absorbs all touches
 * and views beneath it never receive them.
 */
package com.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消耗所有的点击事件
 */
class TouchConsumeListener implements View.OnTouchListener {
    final ClientToWeb1 activity;

    TouchConsumeListener(ClientToWeb1 web) {
        activity = web;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
