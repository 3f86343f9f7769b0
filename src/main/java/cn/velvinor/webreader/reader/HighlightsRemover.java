/*
 * Calls the page script delhighlights with the highlight array serialised by JSONArray.toString
 * inside single quotes. It then clears view.operateId and view.keywords, and does nothing without
 * a web view.
 */
package cn.velvinor.webreader.reader;

import org.json.JSONArray;

class HighlightsRemover implements Runnable {
    private final JSONArray highlights;

    final ReaderView view;

    HighlightsRemover(final ReaderView readerView, final JSONArray arr) {
        view = readerView;
        highlights = arr;
    }

    @Override
    public void run() {
        if (ReaderView.webView == null) {
            return;
        }
        ReaderView.webView.loadUrl("javascript:delhighlights('"
                + highlights.toString() + "')");
        view.operateId = null;
        view.keywords = null;
    }
}
