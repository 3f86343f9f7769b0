/*
 * Handles scan messages for BookImportFragment: code 1 builds search results, code 2 shows the
 * result toast, and code 3 marks the scan finished and enables the sort button again. Other codes
 * do nothing, and any exception is swallowed.
 */
package cn.velvinor.filebrowser;

import android.os.Handler;
import android.os.Message;

class ScanMessageHandler extends Handler {
    final BookImportFragment owner;

    ScanMessageHandler(BookImportFragment fragment) {
        this.owner = fragment;
    }

    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    owner.buildSearchResults();
                    break;
                case 2:
                    owner.showScanResultToast();
                    break;
                case 3:
                    owner.scanFinished = true;
                    owner.sortButton.setEnabled(true);
                    owner.sortButton.setTextColor(owner.getSelectTextColors());
                    break;
            }
        } catch (Exception e) {
        }
    }
}
