/*
 * Broadcast receiver that makes the index page push its book data to the web view when the
 * refresh-latest-read-book action arrives.
 */
package cn.velvinor.mini.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final MiniIndexPage owner;

    RefreshReceiver(MiniIndexPage page) {
        this.owner = page;
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        // The action is compared ignoring case.
        if (intent.getAction().equalsIgnoreCase("com.readingjoy.refresh_latest_read_book_data")) {
            owner.pushBooksToWeb();
        }
    }
}
