/*
 * On any message, copies the fragment's currentPath and currentName fields into its two text
 * views; the message content is ignored.
 */
package cn.velvinor.filebrowser;

import android.os.Handler;
import android.os.Message;

class TitleUpdateHandler extends Handler {
    final ScanProgressFragment owner;

    TitleUpdateHandler(ScanProgressFragment fragment) {
        this.owner = fragment;
    }

    public void handleMessage(Message msg) {
        owner.scannedCountView.setText(owner.currentPath);
        owner.statusView.setText(owner.currentName);
    }
}
