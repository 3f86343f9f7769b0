package cn.velvinor.webreader.ui;

import java.util.ArrayList;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Shows the tip about the book's fonts once the book has had time to open: after a short wait it
 * hands the font list to the UI thread, where ReaderPageHelper puts the tip up.
 */
class FontTipsThread extends Thread {
    private static final long DELAY = 2000;

    final ReaderPageHelper helper;
    final ArrayList<String> target;

    FontTipsThread(ReaderPageHelper helper, ArrayList<String> fontlist) {
        this.helper = helper;
        this.target = fontlist;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            return;
        }
        if (ReadingJoyApp.webReader != null) {
            ReadingJoyApp.webReader.runOnUiThread(new DeferredOpenRunnable(this));
        }
    }
}
