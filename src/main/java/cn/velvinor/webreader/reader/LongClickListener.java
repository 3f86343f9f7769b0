package cn.velvinor.webreader.reader;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final ReaderView view;

    LongClickListener(final ReaderView readerView) {
        this.view = readerView;
    }

    /**
     * Reloads the current chapter page and refreshes it. Returning true consumes the long click.
     */
    @Override
    public boolean onLongClick(final View v) {
        ReaderView.webView.loadChapterPage(view
                .getCurrentChapter().getPage(), null);

        ReaderView.readerWebView.refreshView();

        return true;
    }

}
