/*
 * Handles a finished storage scan on the main thread, either listing the results or reporting that
 * none were found.
 */
package cn.velvinor.filebrowser;

import android.widget.Toast;

import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.ToastHelper;

class SearchFoundRunnable implements Runnable {
    final SearchThread thread;
    
    SearchFoundRunnable(final SearchThread thread) {
        this.thread = thread;
    }
    
    @Override
    public void run() {
        // The result list size is checked here. An empty list restores the path label, marks the
        // scan stopped and shows a not-found toast. The wait dialog is dismissed after either
        // branch.
        if (this.thread.parent.host.resultList.size() == 0) {
            ((HomeActivity) this.thread.parent.host.activity).dialog.dismiss();
            this.thread.parent.host.scanStopped = true;
            this.thread.parent.host.setPathLabel(this.thread.parent.host.rootPath);
            ToastHelper.makeText(this.thread.parent.host.activity, R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
        } else {
            this.thread.parent.host.showResultList(this.thread.parent.host.resultList);
        }
        ((HomeActivity) this.thread.parent.host.activity).dialog.dismiss();
    }
}
