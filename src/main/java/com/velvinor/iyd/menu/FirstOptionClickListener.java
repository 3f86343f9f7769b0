/*
 * Click handler that asks the shared ReaderFontMenu to select font index 0 each time its view is
 * tapped.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
    final ReaderFontMenu menu;

    FirstOptionClickListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onClick(View v) {
        this.menu.setFontIndex(0);
    }
}
