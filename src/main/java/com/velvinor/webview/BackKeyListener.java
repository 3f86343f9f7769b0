/*
 * Key listener that sends the back key into the ClientToWeb1 web view's history while it can go
 * back, and otherwise lets the key pass.
 */
package com.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键监听
 */
class BackKeyListener implements View.OnKeyListener {
    final ClientToWeb1 activity;

    BackKeyListener(ClientToWeb1 web) {
        activity = web;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && activity.webView.canGoBack()) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                activity.webView.goBack();
            }
            // Both down and up events are consumed, but only the down event navigates, so one
            // press moves back exactly one page.
            return true;
        }
        return false;
    }
}
