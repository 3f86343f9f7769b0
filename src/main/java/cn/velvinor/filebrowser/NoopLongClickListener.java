package cn.velvinor.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class NoopLongClickListener implements AdapterView.OnItemLongClickListener {
    final ScanFinishedRunnable parent;

    NoopLongClickListener(ScanFinishedRunnable paramScanFinishedRunnable) {
        this.parent = paramScanFinishedRunnable;
    }

    /**
     * Returning false leaves the long press unhandled, so the list's default handling still
     * applies.
     */
    public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        return false;
    }
}
