/*
 * Sends the back key to the fragment's web view history while it can go back; otherwise the key is
 * left unhandled for the host.
 */
package cn.velvinor.app;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final WebFragment fragment;

    BackKeyListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.webView.goBack();
            }
            // Up events are consumed too, so one press goes back only once.
            handled = true;
        }
        return handled;
    }
}
