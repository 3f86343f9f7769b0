package cn.velvinor.webreader.reader;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final ReaderView view;

    LongClickListener(final ReaderView readerView) {
        this.view = readerView;
    }

    /**
     * Scrolls the web view to the current chapter page and refreshes it. Returning true consumes the long click.
     */
    @Override
    public boolean onLongClick(final View v) {
        ReaderView.webView.scrollToPage(view
                .getCurrentChapter().getPage(), null);

        ReaderView.webView.refreshView();

        return true;
    }

}
