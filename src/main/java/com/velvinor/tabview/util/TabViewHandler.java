/*
 * Dispatches the replies to TabViewInitializer.checkUpdate, which posts with request codes 0 and
 * 72; only messages whose arg1 is 1 are handled.
 */
package com.velvinor.tabview.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class TabViewHandler extends Handler {
    final TabViewInitializer initializer;

    TabViewHandler(TabViewInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public void handleMessage(Message msg) {
        String result;
        switch (msg.arg1) {
            case 1:
                switch (msg.what) {
                    case 0:
                        // A non-empty reply is stored, the check time is stamped and the menu is
                        // refreshed; an empty one leaves the time alone, so the next checkUpdate
                        // is not held back.
                        result = msg.obj.toString();
                        if (!TextUtils.isEmpty(result)) {
                            initializer.handleResponse(result);
                            initializer.markChecked();
                            initializer.sendRefreshBroadcast();
                        }
                        break;
                    case 72:
                        if (msg.obj != null) {
                            String json = msg.obj.toString();
                            new UpdateParseThread(this, json).start();
                        }
                        break;
                }
        }
    }
}
