/*
 * Shows a running download's progress as a whole percent in the tapped row's tip; for example, 512
 * of 2048 gives 25%.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * Updates download progress text on UI thread
 */
class ProgressUpdateRunnable implements Runnable {
    final FontDownloadListener listener;
    final DownloadTask info;

    ProgressUpdateRunnable(FontDownloadListener downloadListener,
                           DownloadTask downloadInfo) {
        listener = downloadListener;
        info = downloadInfo;
    }

    @Override
    public void run() {
        // The tip is null until a row has been tapped, and in that case nothing is shown.
        if (listener.handler.owner.downloadProgressText != null)
            listener.handler.owner.downloadProgressText.setText(info.getCompleteSize()
                    * 100L / info.getTotalSize() + "%");
    }
}
