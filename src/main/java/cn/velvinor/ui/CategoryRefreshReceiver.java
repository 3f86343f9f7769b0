/*
 * Passes a refresh broadcast on to the WebCategory it was built with, which reloads its page;
 * intents with any other action do nothing.
 */
package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the catalogue page on iyd.broadcast.refresh.
 */
class CategoryRefreshReceiver extends BroadcastReceiver {
    final WebCategory owner;

    CategoryRefreshReceiver(WebCategory category) {
        this.owner = category;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal is compared first, so an intent with no action gives false instead of
        // throwing.
        if ("iyd.broadcast.refresh".equals(intent.getAction())) {
            this.owner.reloadPage();
        }
    }
}
