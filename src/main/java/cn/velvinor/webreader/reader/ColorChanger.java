/*
 * Calls the page script changeColor with this colour name and 'markup1', then stores the name in
 * view.operateId for ColorResetter. It does nothing while ReaderView.webView is null.
 */
package cn.velvinor.webreader.reader;

class ColorChanger implements Runnable {
    private final String colorName;

    final ReaderView view;

    ColorChanger(final ReaderView readerView, final String color) {
        this.view = readerView;
        colorName = color;
    }

    @Override
    public void run() {
        if (ReaderView.webView == null) {
            return;
        }
        ReaderView.webView.loadUrl("javascript:changeColor('"
                + colorName + "','markup1')");
        view.operateId = colorName;
    }
}
