/*
 * Popup button handler that dismisses the popup and opens the stored URL in the book reader.
 */
package cn.velvinor.mini.web;

import android.view.View;
import android.widget.PopupWindow;

class PopupActionListener implements View.OnClickListener {
    final MiniIndexPage owner;
    final PopupWindow popupWindow;
    final String url;
    PopupActionListener(MiniIndexPage page, PopupWindow popupWindow, String url) {
        this.owner = page;
        this.popupWindow = popupWindow;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
        owner.openBookReader(this.url);
    }
}
