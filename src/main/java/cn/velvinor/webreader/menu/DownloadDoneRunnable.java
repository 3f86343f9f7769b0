/*
 * Runs on the UI thread after a font archive has been unzipped. It hides the progress tip of the
 * row that started the download, points that FontItem at the unpacked local file, and refreshes
 * the list.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Handles download completion on UI thread
 */
class DownloadDoneRunnable implements Runnable {
    final FontDownloadListener listener;

    DownloadDoneRunnable(FontDownloadListener downloadListener) {
        listener = downloadListener;
    }

    @Override
    public void run() {
        if ((listener.handler.owner.downloadProgressText != null)
                && (listener.handler.owner.selectedFontIndex != -1)) {
            listener.handler.owner.downloadProgressText.setVisibility(View.GONE);
            if (listener.handler.owner.fontItems != null
                    && listener.handler.owner.fontItems.get(listener.handler.owner.selectedFontIndex) != null) {
                // Index 1 is the second built-in entry in FontMenu's list, and any other selected
                // index is given the other built-in file name. With a local path the adapter hides
                // the row's tip, so the next click applies the font instead of downloading it.
                if (listener.handler.owner.selectedFontIndex == 1)
                    ((FontItem) listener.handler.owner.fontItems
                            .get(listener.handler.owner.selectedFontIndex)).fontPath = BookPaths.fontDownloadDir
                            + "fzlth.TTF";
                else
                    ((FontItem) listener.handler.owner.fontItems
                            .get(listener.handler.owner.selectedFontIndex)).fontPath = BookPaths.fontDownloadDir
                            + "fzst_GBK.ttf";
            }
            if (listener.handler.owner.fontAdapter != null)
                listener.handler.owner.fontAdapter.notifyDataSetChanged();
        }
    }
}
