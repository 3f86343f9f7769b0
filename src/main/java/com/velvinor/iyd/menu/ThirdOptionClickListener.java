/*
 * Click handler that asks the shared ReaderFontMenu to select font index 2 each time its view is
 * tapped.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
    final ReaderFontMenu menu;

    ThirdOptionClickListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onClick(View v) {
        this.menu.setFontIndex(2);
    }
}
