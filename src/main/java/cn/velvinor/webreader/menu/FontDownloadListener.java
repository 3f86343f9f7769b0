/*
 * Carries TaskManager download callbacks back to the font menu. Progress updates and completion
 * are handed to Runnables posted on the activity's UI thread, and these reach the shared state
 * through the handler's owner.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.util.CommonUtils;

import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Download event listener
 */
class FontDownloadListener implements DownloadCallback {
    final FontDownloadHandler handler;

    FontDownloadListener(FontDownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        // 128: 下载中, 130: 下载完成
        if (128 == task
                .getTaskState()) {
            if ((this.handler.owner.getActivity() != null))
                this.handler.owner.getActivity().runOnUiThread(
                        new ProgressUpdateRunnable(this, task));
        } else if (130 == task
                .getTaskState()) {
            // Unzipping comes before the UI post, so the local font file exists by the time
            // DownloadDoneRunnable points the item at it. The unzip still runs when the activity
            // is gone; only the UI update is skipped.
            CommonUtils.unzipFile(task.getDownloadSavePath() + task.getFileName(),
                    BookPaths.fontDownloadDir);
            if ((this.handler.owner.getActivity() != null))
                this.handler.owner.getActivity().runOnUiThread(
                        new DownloadDoneRunnable(this));
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}
