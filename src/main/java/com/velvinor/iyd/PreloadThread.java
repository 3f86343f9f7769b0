package com.velvinor.iyd;

import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Fetches the book shop ranking in the background once the reader is set up; the reply is
 * cached by the reader's chapter handler (message 0). Skipped without a network.
 */
class PreloadThread extends Thread {
    final ReaderActivity reader;

    PreloadThread(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (BookPaths.isNetworkAvailable()) {
            reader.requestSortRank();
        }
    }
}
