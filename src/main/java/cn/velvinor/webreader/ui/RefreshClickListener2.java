/*
 * Bottom bar click listener: any click starts HideThread, which posts message 101 so the menu
 * hides.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class RefreshClickListener2 implements android.view.View.OnClickListener {
    final WebReaderMenu outer;
    RefreshClickListener2(WebReaderMenu host) { outer=host; }
    @Override
    public void onClick(View v) {
        (new HideThread(this)).start();
    }
}
