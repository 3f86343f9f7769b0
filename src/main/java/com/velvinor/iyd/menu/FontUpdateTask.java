/*
 * Runnable that finishes a font download for the row recorded in the menu's pendingIndex. It hides
 * that row's progress label, points the row's item at a file in fontDownloadDir, and refreshes the
 * list. It reaches the menu through the listener's handler field, so it depends on the state
 * FontItemClickListener left there.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.miverel.sunshinereader.logo.BookPaths;

class FontUpdateTask implements Runnable {
    final FontDownloadListener listener;

    FontUpdateTask(FontDownloadListener fontDownloadListener) {
        this.listener = fontDownloadListener;
    }

    @Override
    public void run() {
        // pendingIndex -1 means no item is waiting, so nothing changes. The progress label is
        // hidden once the file is in place.
        if (this.listener.handler.menu.progressText != null && this.listener.handler.menu.pendingIndex != -1) {
            this.listener.handler.menu.progressText.setVisibility(View.GONE);
            // get is called with pendingIndex without a size check, so pendingIndex must be within
            // fontItems here.
            if (!(this.listener.handler.menu.fontItems == null || this.listener.handler.menu.fontItems.get(this.listener.handler.menu.pendingIndex) == null)) {
                // Row 1 gets one file name, and every other pending row gets the other one, both
                // under fontDownloadDir.
                if (this.listener.handler.menu.pendingIndex == 1) {
                    ((MenuItem) this.listener.handler.menu.fontItems.get(this.listener.handler.menu.pendingIndex)).url = BookPaths.fontDownloadDir + "fzlth.TTF";
                } else {
                    ((MenuItem) this.listener.handler.menu.fontItems.get(this.listener.handler.menu.pendingIndex)).url = BookPaths.fontDownloadDir + "fzst_GBK.ttf";
                }
            }
            if (this.listener.handler.menu.fontAdapter != null) {
                this.listener.handler.menu.fontAdapter.notifyDataSetChanged();
            }
        }
    }
}
