/*
 * Keeps two page slots for a page-turn view: pages[0] is the up page being shown and pages[1] the
 * down page prepared as its neighbour. setSize must run first, since it creates the up page and
 * the PageSnapshotRenderer used by every other call. requestPage waits until the renderer's thread
 * has a handler, then renders a bookmark into the up page. Turns swap the slots and render the new
 * neighbour into the freed one. isForward records whether the down page holds the next or the
 * previous page, and prepareTargetPage re-renders it when that direction flips.
 */
package cn.velvinor.webreader.reader;

public class PageNavigator {
    PageSnapshotRenderer looper;
    /**
     * Starts true, meaning the down page is taken to hold the following page.
     */
    boolean isForward = true;
    private Page[] pages = new Page[2];
    private ReaderView view; // 阅读器视图

    PageNavigator(ReaderView view){
        this.view = view;
    }

    private Bookmark getUpMark() {
        // ensure page is non-null
        if (getUpPage2() == null){
            Logger.log("Bookmark----------------getUpPage() == null");
            return null;
        }
        // bookmark
        return getUpPage2().getMark();
    }

    /**
     * Despite its name, returns the page after the up page's mark via nextPage, or null when there
     * is no up mark or no next page.
     */
    private Bookmark getCurrentMark() {
        // ensure mark is non-null
        if (getUpMark() == null) {
            Logger.log("Bookmark----------------getCureentMark() == null");
            return null;
        }
        return getUpMark().nextPage(view);
    }

    /**
     * Returns the page before the up page's mark via prevPage.
     */
    private Bookmark getDownMark() {
        if (getUpMark() == null) {
            return null;
        }
        return getUpMark().prevPage(view);
    }

    /**
     * Clears the dirty flag of both slots and then requests a garbage collection.
     */
    void releasePages() {
        for (Page page : pages) {
            if (page != null) {
                page.markStale();
            }
        }
        System.gc();
    }

    /**
     * set page size...
     */
    public synchronized void setSize(final int w, final int h) {
        // Only the up page gets the new size; the down page slot is left as it is.
        setUpPage(new Page(w, h, view));

        if (looper != null) {
            looper.stop();
        }
        looper = new PageSnapshotRenderer(view, this);
    }

    /**
     * request the given bookmark be rendered into the up page
     *
     * @param mark
     */
    public void requestPage(Bookmark mark) {
        // 阅读器改变状态
        ReaderWebView.longPageFlag = true;
        // Both static flags are raised on every request, before the wait below.
        PageTurnView.needsRefresh = true;
        Logger.log("new----------0------------contentToPageLooper.handler");
        if (view != null
                && ReaderView.webView.pendingScrollActions != null) {
            ReaderView.webView.pendingScrollActions.clear();
        }
        // The handler stays null until LooperThread.run sets it and notifies; checking again under
        // the lock skips the wait if that already happened. An interrupt is swallowed and
        // rendering still proceeds.
        if (looper.handler == null) {

            synchronized (looper) {
                try {
                    // handler is null until the looper thread has started,
                    // so wait for it
                    if (looper.handler == null) {
                        Logger.log("new----------1------------contentToPageLooper.wait");
                        looper.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
        looper.renderMark(getUpPage2(), mark);
    }

    public synchronized void setUpPage(final Page page) {
        pages[0] = page;
    }

    public synchronized void prepareTargetPage(final boolean isforward) {
        // Acts only when the direction changes. Example: with isForward true, calling with false
        // renders the previous page into the down page and stores false; a second call with false
        // does nothing.
        if (isForward != isforward) {
            if (isforward) {
                looper.renderMark(getDownPage(), getCurrentMark());
            } else {
                Logger.log("qqqqqqqqqqqqq555555555");
                looper.renderMark(getDownPage(), getDownMark());
            }
            isForward = isforward;
        }
    }

    public void stopLooper() {
        if (looper != null) {
            looper.stop();
        }
    }

    public synchronized void setDownPage(final Page downPage) {
        pages[1] = downPage;
    }

    public synchronized Page getUpPage2() {
        return pages[0];
    }

    public synchronized Page getDownPage() {
        return pages[1];
    }

    public synchronized void turnToNext() {
        // Without a down page there is nothing to turn to, so the slots stay as they are.
        if (getDownPage() == null) {
            return;
        }
        Logger.log("new7---------------readNextPage------------------------------");
        Logger.log("new7-----------------getUpPage=" + getUpPage2().getMark());
        Logger.log("new7-----------------getDownPage=" + getDownPage().getMark());

        // now...
        // the down page becomes the up page
        final Page temp = getUpPage2();
        setUpPage(getDownPage());
        setDownPage(temp);

        // target bookmark
        Bookmark bm = getCurrentMark();
        // At the end of the book the slots are already swapped, and the down page keeps its old
        // content.
        if (bm == null) {
            Logger.log("Bookmark----------------到达尾部");
            return;
        } else {
            Logger.log("new7-----------------bm=" + bm);
            Logger.log("new7-----------------readNextPage----------------------------");
            if (getDownPage() != null) {
                getDownPage().markStale();
            }

            view.looperHandler.sendEmptyMessage(0);

            // The old up page, now the down slot, is refilled with the page after the new up page.
            looper.renderMark(getDownPage(), bm);
        }
    }

    /**
     * Mirrors turnToNext: it swaps the slots, then renders the page before the new up page into
     * the down slot, and it renders nothing when there is no earlier page.
     */
    public synchronized void turnToPrevious() {
        if (getDownPage() == null) {
            return;
        }
        Logger.log("new7------------------readPreviousPage---------------------------");
        Logger.log("new7-----------------getUpPage=" + getUpPage2().getMark());
        Logger.log("new7-----------------getDownPage=" + getDownPage().getMark());

        // now...
        // the down page becomes the up page
        final Page temp = getUpPage2();
        setUpPage(getDownPage());
        setDownPage(temp);

        Bookmark bm = getDownMark();
        if (bm == null) {
		}
		else {
            Logger.log("new7-----------------bm=" + bm);

            Logger.log("new7-------------------readPreviousPage--------------------------");
            if (getDownPage() != null) {
                getDownPage().markStale();
            }

            view.looperHandler.sendEmptyMessage(0);
            looper.renderMark(getDownPage(), bm);
        }
    }

}
