/*
 * Hides the page-turn view, then one second later runs PageRefreshTask on the reader view, handing
 * it this task.
 */
package cn.velvinor.webreader.reader;

import android.view.View;

class HidePagesTask implements Runnable {
    final ReaderView view;

    HidePagesTask(final ReaderView readerView) {
        this.view = readerView;
    }

    @Override
    public void run() {
        ReaderView.pageTurnView.setVisibility(View.GONE);

        view.postDelayed(new PageRefreshTask(this), 1000);
    }
}
