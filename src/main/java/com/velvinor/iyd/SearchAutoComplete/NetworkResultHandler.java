/*
 * Handles network fetch results: a message with what 1 clears SearchCache.fetching, and obj's
 * string goes to SearchCache.refreshCache only when arg1 is 1 and obj is non-null; other what
 * values are ignored.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class NetworkResultHandler extends Handler {
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                SearchCache.fetching = false;
                SearchCache.logCacheStep("联网结束");
                Log.e("search", "联网结束");
                if (msg.arg1 == 1 && msg.obj != null) {
                    SearchCache.logCacheStep("联网结束over");
                    Log.e("search", "联网结束111");
                    String res = msg.obj.toString();
                    Log.e("search", res);
                    SearchCache.refreshCache(res);
                    break;
                }
        }

    }
}
