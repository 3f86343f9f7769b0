/*
 * Calls changeColor with the colour last stored in view.operateId and 'markup', doing nothing
 * while ReaderView.webView is null.
 */
package cn.velvinor.webreader.reader;

class ColorResetter implements Runnable {
    final ReaderView view;

    ColorResetter(final ReaderView readerView) {
        this.view = readerView;
    }

    public void run() {
        if (ReaderView.webView == null) {
            return;
        }
        ReaderView.webView.loadUrl("javascript:changeColor('"
                + view.operateId + "','markup')");
    }
}
