package com.velvinor.webview;

import android.view.View;

/**
 * Closes the web screen when the close button is clicked.
 */
class CloseButtonListener implements View.OnClickListener {

    /**
     * Screen owning the button; hiding the keyboard and finishing are both delegated to it.
     */
    final ClientToWeb web;

    CloseButtonListener(ClientToWeb webView) {
        this.web = webView;
    }

    /**
     * Hides the keyboard and finishes the screen.
     */
    @Override
    public void onClick(View v) {
        this.web.hideKeyboard();
        this.web.finish();
    }

}
