package cn.velvinor.webreader.reader;

class PageUpdateTask implements Runnable {
    final PageSnapshotRenderer looper;
    private final ReaderWebView view;

    private final Page page;
    private final Bookmark mark;
    private final PageTurn action;

    PageUpdateTask(final PageSnapshotRenderer looper,
                   final ReaderWebView view, final Page page, final Bookmark mark,
                   final PageTurn action) {
        this.looper = looper;
        this.view = view;
        this.page = page;
        this.mark = mark;
        this.action = action;
    }

    /**
     * Runs once a page has finished rendering. It draws the page, then renders the neighbouring
     * mark, chosen by action, into the down page. NOTHING, ENTRY_NOTE and EXIT_NOTE prepare no
     * neighbour, nor does a page that is not the up page by now. A page given another mark since
     * (a turn) is left to that mark's own update.
     */
    @Override
    public void run() {
        if (page.getMark() != mark) {
            return;
        }
        looper.renderPage(this.view, this.page);
        ReaderView.pageTurnView.postInvalidate();
        page.getMark().checkEnd(looper.readerView);
        // Clears waitWebview, so a later message for this mark won't reapply its percent or pick a
        // direction again.
        page.resetFlags();
        try {
            Bookmark bm = null;
            switch(page == ReaderView.pageTurnView.renderer.getUpPage2() ? action : PageTurn.NOTHING) {
                case NEXT:
                    bm = ReaderView.pageTurnView.renderer.getUpPage2().getMark().nextPage(looper.readerView);
                    ReaderView.pageTurnView.renderer.getUpPage2().getMark().updateNextStatus(looper.readerView);

                    // With no next page, prepareTargetPage(false) renders the previous page into the down
                    // page instead.
                    if (bm == null) {
                        ReaderView.pageTurnView.renderer.prepareTargetPage(false);
                        break;
                    }
                    else{
                        Logger.log("nextBm="+bm);

                        ReaderView.pageTurnView.renderer.looper.renderMark(
                                ReaderView.pageTurnView.renderer.getDownPage(),
                                bm);
                    }
                    break;
                case PREVIOUS:
                    bm = ReaderView.pageTurnView.renderer.getUpPage2().getMark()
                            .prevPage(looper.readerView);

                    ReaderView.pageTurnView.renderer.looper.renderMark(
                            ReaderView.pageTurnView.renderer.getDownPage(),
                            bm);
                    break;
                case FIRST:
                    // A fresh down page replaces the old one before the next page is rendered into
                    // it.
                    ReaderView.pageTurnView.renderer.setDownPage(new Page(looper.readerView.getWidth(), looper.readerView.getHeight(),
                            looper.readerView));
                    bm = ReaderView.pageTurnView.renderer.getUpPage2().getMark().nextPage(looper.readerView);
                    ReaderView.pageTurnView.renderer.getUpPage2().getMark().updateNextStatus(looper.readerView);
                    if (bm == null) {
                        ReaderView.pageTurnView.renderer.prepareTargetPage(false);
                    }
                    else{
                        Logger.log("nextBm="+bm);
                        ReaderView.pageTurnView.renderer.looper.renderMark(
                                ReaderView.pageTurnView.renderer.getDownPage(),
                                bm);
                    }
                // FIRST falls through to here, and this only breaks.
                default:
                    break;
            }
        }
        catch(Exception exc){
            // A failure only shows an error. The refresh callbacks still run.
            looper.readerView.readerCallback.showError("内容读取出错，请重新开启书本");
        }

        looper.readerView.readerCallback.loadContent();

        if (!view.scrollEnabled) {
            looper.readerView.readerCallback.invalidateView();
        }
    }
}
