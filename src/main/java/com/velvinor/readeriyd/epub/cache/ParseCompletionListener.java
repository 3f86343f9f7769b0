/*
 * Bridges UmdParser events to a PageRenderer. On finish it locks the renderer, creates the marker
 * file on success or clears filePath on failure, then wakes one thread waiting on the renderer.
 * Progress goes into the static BookView.readProgress.
 */
package com.velvinor.readeriyd.epub.cache;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.content.ParseListener;

import java.io.File;
import java.io.IOException;

class ParseCompletionListener implements ParseListener {
    final PageRenderer loader;
    private final File marker;

    ParseCompletionListener(PageRenderer renderer, File file) {
        this.loader = renderer;
        this.marker = file;
    }

    @Override
    public void onFinished(int status) {
        synchronized (this.loader) {
            if (status == 0) {
                try {
                    this.marker.createNewFile();
                } catch (IOException e) {
                    this.loader.filePath = null;
                }
            } else {
                this.loader.filePath = null;
            }
            this.loader.notify();
        }
    }

    @Override
    public void onProgress(int percent) {
        BookView.readProgress = percent;
    }
}
