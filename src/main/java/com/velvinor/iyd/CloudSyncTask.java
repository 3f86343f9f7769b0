/*
 * Carries a reader overlay, context, book path and download flag so that ReaderOverlay.saveFont
 * can start a new thread whose run simply calls syncCloud with those four values.
 */
package com.velvinor.iyd;

import android.content.Context;

/**
 * 云同步任务
 * 在后台线程执行云同步
 */
class CloudSyncTask implements Runnable {
    final ReaderOverlay overlay;
    final Context context;
    final String path;
    final boolean download;

    CloudSyncTask(ReaderOverlay readerScreen, Context context, String bookPath, boolean isDownload) {
        this.overlay = readerScreen;
        this.context = context;
        this.path = bookPath;
        this.download = isDownload;
    }

    @Override
    public void run() {
        this.overlay.syncCloud(this.context, this.path, this.download);
    }
}
