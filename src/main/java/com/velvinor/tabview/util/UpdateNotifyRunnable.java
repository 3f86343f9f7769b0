/*
 * Runs on the UI thread once UpdateParseThread has counted books with updates. It toasts the
 * count, dismisses the open bookshelf page and stores the count under the initializer's refresh
 * key. It then sends two broadcasts limited to this package.
 */
package com.velvinor.tabview.util;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.ui.ToastHelper;

class UpdateNotifyRunnable implements Runnable {
    final UpdateParseThread parseThread;

    final int count;

    UpdateNotifyRunnable(UpdateParseThread parseThread, int count) {
        this.parseThread = parseThread;
        this.count = count;
    }

    @Override
    public void run() {
        ToastHelper.makeText(parseThread.handler.initializer.context, "您的书架内已有" + count + "本书有更新", Toast.LENGTH_SHORT).show();

        if (BookShelfPage.currentInstance != null) {
            BookShelfPage.currentInstance.onDismiss();
        }

        // The count replaces any earlier value instead of adding to it.
        parseThread.handler.initializer.saveIntPref(parseThread.handler.initializer.refreshKey, count);

        Intent intent = new Intent();
        // Same intent as TabViewInitializer.sendRefreshBroadcast, built inline.
        intent.setPackage(parseThread.handler.initializer.context.getPackageName());
        intent.setAction("com.readingjoy.intent.action.REFRESH_SLIDING_MENU_TAB ");
        parseThread.handler.initializer.context.sendBroadcast(intent);

        Intent bookshleffGridViewIsRefresh = new Intent("com.readingjoy.refresh_latest_read_book_data");
        bookshleffGridViewIsRefresh.setPackage(parseThread.handler.initializer.context.getPackageName());
        parseThread.handler.initializer.context.sendBroadcast(bookshleffGridViewIsRefresh);
    }
}
