/*
 * Receives the DOWNLOAD_BOOK broadcast and reads its url, bookId and position extras. It passes
 * them to a new BookDownloadThread, so the import does not run in onReceive on the main thread.
 * Each matching broadcast starts its own thread.
 */
package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.slideview.shelf.ShelfFragment;

public class DownloadBookReceiver extends BroadcastReceiver {
    final ShelfFragment owner;

    public DownloadBookReceiver(ShelfFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if(intent.getAction().equals("android.intent.action.DOWNLOAD_BOOK")) {
            Bundle extras = intent.getExtras();
            String url = extras.getString("url");
            String bookId = extras.getString("bookId");
            String position = extras.getString("position");
            (new BookDownloadThread(this, bookId, position, url)).start();
        }
    }
}
