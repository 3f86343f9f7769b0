/*
 * Calls the page script delhighlight with one highlight id, then clears view.operateId and
 * view.keywords. It does nothing while ReaderView.webView is null.
 */
package cn.velvinor.webreader.reader;

class HighlightRemover implements Runnable {
    private final String highlightId;
    final ReaderView view;

    HighlightRemover(final ReaderView readerView, final String id) {
        view = readerView;
        highlightId = id;
    }

    @Override
    public void run() {
        if (ReaderView.webView == null) {
            return;
        }
        ReaderView.webView.loadUrl("javascript:delhighlight('"
                + highlightId + "')");
        view.operateId = null;
        view.keywords = null;
    }
}
