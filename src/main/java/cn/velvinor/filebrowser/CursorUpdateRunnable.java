/*
 * Installs a freshly loaded cursor into the host's file list and restores the controls a search
 * disabled.
 */
package cn.velvinor.filebrowser;

import android.database.Cursor;

class CursorUpdateRunnable implements Runnable {
    final BookImportFragment host;
    final Cursor cursor;
    
    CursorUpdateRunnable(final BookImportFragment host, final Cursor cursor) {
        this.host = host;
        this.cursor = cursor;
    }
    
    @Override
    public void run() {
        // changeCursor swaps in this cursor and closes the previous one, so only the newest cursor
        // stays open.
        this.host.cursorAdapter.changeCursor(this.cursor);
        this.host.showFileList();
        this.host.fileListView.setAdapter(this.host.cursorAdapter);
        this.host.selectButton.setEnabled(true);
        this.host.selectButton.setTextColor(this.host.getSelectTextColors());
        this.host.resetSelectButton();
        this.host.scanStopped = true;
    }
}
