package cn.velvinor.filebrowser;

import android.os.Handler;
import android.os.Message;

class TitleUpdateHandler extends Handler {
    final ScanProgressFragment owner;

    TitleUpdateHandler(ScanProgressFragment paramScanProgressFragment) {
        this.owner = paramScanProgressFragment;
    }

    /**
     * Ignores msg.what: any message copies currentPath and currentName into the two views.
     */
    public void handleMessage(Message paramMessage) {
        owner.scannedCountView.setText(owner.currentPath);
        owner.statusView.setText(owner.currentName);
    }
}
