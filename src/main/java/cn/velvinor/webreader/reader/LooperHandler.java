package cn.velvinor.webreader.reader;

import android.os.Handler;
import android.os.Message;

class LooperHandler extends Handler {
    final LooperThread thread;

    LooperHandler(final LooperThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public void handleMessage(final Message msg) {
        ReaderWebView view;
        PageTurn direction = PageTurn.NOTHING;

        // msg.obj must be a Bookmark, or this cast fails.
        final Bookmark bookmark = (Bookmark) msg.obj;

        // webview already holding this bookmark, if any
        if ((view = thread.looper.findReaderWebView(bookmark)) == null) {
            Logger.log("readerWebview---------------------no----sv----------");
            // none, so take the next webview and load the chapter into it
            view = thread.looper.getCurrentWebView();

            thread.looper.waitForReady(view);

            // Stays not done until the page's count for this chapter arrives.
            view.setLoadingDone(false);

            new PageHtmlBuilder(view)
                    .execute(new Bookmark[]{bookmark});
        } else {
            Logger.log("readerWebview---------------------updatePage---1-----");
            thread.looper.waitForReady(view);

            // A bookmark waiting on the webview takes its page count from it and reapplies its
            // percent. It then prepares its neighbour: FIRST while the drawer has no down page yet,
            // else in the drawer's current direction, if it is the up page once PageUpdateTask runs.
            if (bookmark.waitWebview) {
                bookmark.setPageCount(view.getPageCount());
                bookmark.applyPercent(bookmark.getPercent());

                if (thread.looper.drawer.getDownPage() == null) {
                    direction = PageTurn.FIRST;
                } else if (thread.looper.drawer.isForward) {
                    direction = PageTurn.NEXT;
                } else {
                    direction = PageTurn.PREVIOUS;
                }
            } else {
                direction = PageTurn.NOTHING;
            }

            // if it is the current page
            if (bookmark.equals(thread.looper.drawer.getUpPage2().getMark())) {
                // Only the page holding this bookmark is updated. A bookmark that matches neither
                // page is only logged.
                thread.looper.updatePage(thread.looper.drawer.getUpPage2(), bookmark, view,
                        direction);
            } else if (thread.looper.drawer.getDownPage() != null
                    && bookmark.equals(thread.looper.drawer.getDownPage().getMark())) {
                thread.looper.updatePage(thread.looper.drawer.getDownPage(), bookmark, view,
                        direction);
            } else {
                Logger.log("new7-----------updatePage---3????没有任何匹配的-----");
            }
        }
    }

}
