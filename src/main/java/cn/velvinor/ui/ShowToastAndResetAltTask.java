/*
 * UI-thread reaction to a failed download. It shows a short error toast, then sets the importer's
 * book progress to -1 on the shelf with the last flag false.
 */
package cn.velvinor.ui;

import android.widget.Toast;

import cn.velvinor.slideview.shelf.ShelfFragment;

class ShowToastAndResetAltTask implements Runnable {
    final DownloadListenerImpl owner;

    ShowToastAndResetAltTask(DownloadListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.makeText(owner.owner.owner.activity, owner.owner.owner.activity.getText(R.string.str_common_download_error), Toast.LENGTH_SHORT).show();
        ShelfFragment.updateProgress(owner.owner.owner, owner.owner.bookId, -1, false);
    }

}
