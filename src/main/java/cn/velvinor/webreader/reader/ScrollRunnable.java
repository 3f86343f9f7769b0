package cn.velvinor.webreader.reader;

/**
 * Runnable class that scrolls the webview horizontally to the given offset
 */
class ScrollRunnable implements Runnable {
    final ReaderWebView webView;
    private final int scrollX;

    ScrollRunnable(ReaderWebView webView, int scrollX) {
        this.webView = webView;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        // Only the horizontal offset is applied; the vertical scroll is always reset to 0.
        webView.scrollTo(scrollX, 0);
    }
}
