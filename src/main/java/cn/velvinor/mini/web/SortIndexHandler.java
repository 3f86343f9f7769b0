/*
 * Handles responses for the sort index request: it parses the response, saves the fetch time on
 * success, and reports 1 or 0 back through the loader.
 */
package cn.velvinor.mini.web;

import android.os.Handler;
import android.os.Message;

class SortIndexHandler extends Handler {
    final SortIndexLoader owner;

    SortIndexHandler(SortIndexLoader loader) {
        this.owner = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The same 10 that requestSortIndex passes to loadPage.
            case 10:
                boolean parseResult = false;
                // The body is parsed only when arg1 is 1 and obj is present; otherwise the result
                // stays false and 0 is sent.
                if (msg.arg1 == 1
                        && msg.obj != null)
                    parseResult = owner.parseSortData(owner.context, msg.obj.toString());
                if (parseResult){
                    // The time is saved before the result is sent, so a listener sees a fresh
                    // timestamp on success.
                    owner.saveSortTime();
                    owner.sendResult(1);
                }else{
                    owner.sendResult(0);
                }
                break;
        }
    }
}
