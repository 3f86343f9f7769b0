package cn.velvinor.webreader.reader;

/**
 * Runnable class that asks the page script to update the page count
 */
class UpdatePageCountRunnable implements Runnable {
    final ReaderWebView webView;

    UpdatePageCountRunnable(
    	ReaderWebView webView
    ) {
        this.webView = webView;
    }

    @Override
    public void run() {
    	Logger.log("new4---------updatePageCount-----");
		try {
			// Calls the page's updatePageCount script function; if loadUrl throws, showError
			// receives a stop text instead.
			webView.loadUrl("javascript:updatePageCount()");
		} catch (Exception e) {
			e.printStackTrace();
			webView.readerView.readerCallback.showError("已经停止开启书本");
		}
    }
}
