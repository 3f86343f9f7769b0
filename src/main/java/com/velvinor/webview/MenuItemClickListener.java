/*
 * List item handler for MenuPopup that passes the tapped position to onItemSelected before
 * dismissing, so the subclass action runs while the popup is still open.
 */
package com.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuPopup menu;

    MenuItemClickListener(MenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        menu.onItemSelected(position);
        menu.popupWindow.dismiss();
    }
}
