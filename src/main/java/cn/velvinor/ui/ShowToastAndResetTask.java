/*
 * Runs on the UI thread when a download fails. It shows a short error toast, then resets the
 * importer's book progress on the shelf to -1 with the last flag false.
 */
package cn.velvinor.ui;

import android.widget.Toast;

import cn.velvinor.slideview.shelf.ShelfFragment;

class ShowToastAndResetTask implements Runnable {
    final DownloadListenerImpl owner;

    ShowToastAndResetTask(DownloadListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.makeText(owner.owner.owner.activity, owner.owner.owner.activity.getText(R.string.str_common_download_error), Toast.LENGTH_SHORT).show();
        ShelfFragment.updateProgress(owner.owner.owner, owner.owner.bookId, -1, false);
    }

}
