/*
 * Click handler that asks the shared ReaderFontMenu to select font index 1 each time its view is
 * tapped.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
    final ReaderFontMenu menu;

    SecondOptionClickListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onClick(View v) {
        this.menu.setFontIndex(1);
    }
}
