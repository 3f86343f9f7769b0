/*
 * Click handler that asks the shared ReaderFontMenu to select font index 3 each time its view is
 * tapped.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class FourthOptionClickListener implements View.OnClickListener {
    final ReaderFontMenu menu;

    FourthOptionClickListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onClick(View v) {
        this.menu.setFontIndex(3);
    }
}
