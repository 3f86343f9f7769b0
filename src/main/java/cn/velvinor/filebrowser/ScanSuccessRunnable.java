/*
 * Shows the results of a storage search. When the search found nothing, it instead lists the root
 * folder, marks the scan stopped and shows a not-found toast.
 */
package cn.velvinor.filebrowser;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class ScanSuccessRunnable implements Runnable {
    final StorageCheckThread thread;

    ScanSuccessRunnable(StorageCheckThread thread) {
        this.thread = thread;
    }

    public void run() {
        if (thread.owner.resultList.size() == 0) {
            thread.owner.startDirectoryScan(thread.owner.rootPath);
            thread.owner.scanStopped = true;
            ToastHelper.makeText(thread.owner.activity, R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
        } else {
            thread.owner.showSearchResults(thread.owner.resultList);
        }
    }
}
