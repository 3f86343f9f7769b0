/*
 * Runs on the menu handler's Looper and maps codes 101 to 106 to hide, showDefaultViews,
 * openComments, openBookstore, openHome and openShelf; any other code is ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class MenuHandler extends Handler {
    final WebReaderMenu outer;
    MenuHandler(WebReaderMenu host) { outer=host; }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            outer.hide();
            break;
        case 102:
            outer.showDefaultViews();
            break;
        case 103:
            outer.openComments();
            break;
        case 104:
            outer.openBookstore();
            break;
        case 105:
            outer.openHome();
            break;
        case 106:
            outer.openShelf();
            break;
        }
        super.handleMessage(msg);
    }
}
