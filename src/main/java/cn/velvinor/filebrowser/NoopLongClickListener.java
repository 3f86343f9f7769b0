/*
 * Long-press handler for the file list that returns false, leaving the event unconsumed;
 * ScanFinishedRunnable installs it after each folder scan.
 */
package cn.velvinor.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class NoopLongClickListener implements AdapterView.OnItemLongClickListener {
    final ScanFinishedRunnable parent;

    NoopLongClickListener(ScanFinishedRunnable runnable) {
        this.parent = runnable;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
