package cn.velvinor.webreader.reader;

/**
 * Ends the moment HidePagesTask started: the page view comes back and the current page is taken
 * from the web view again.
 */
class PageRefreshTask implements Runnable {
    final HidePagesTask task;

    PageRefreshTask(final HidePagesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReaderView.webView.scrollEnabled = false;
        ReaderView.pageTurnView.setVisibility(android.view.View.VISIBLE);
        Bookmark mark = task.view.getCurrentBookmark();
        if (mark != null && ReaderView.pageTurnView.renderer != null) {
            ReaderView.pageTurnView.renderer.requestPage(mark);
        }
    }
}
