/*
 * Calls the page script setStyle with a style name, a value, and the int fontSize turned into a
 * hex colour string by ReaderStyle.toHexColor. It does nothing while ReaderView.webView is null.
 * Name and value are placed inside single quotes as they are.
 */
package cn.velvinor.webreader.reader;

class StyleSetter implements Runnable {
    final ReaderView view;

    private final String styleName;
    private final String styleValue;
    private final int fontSize;

    StyleSetter(final ReaderView readerView, final String name,
                final String value, final int fontSize) {
        this.view = readerView;
        styleName = name;
        styleValue = value;
        this.fontSize = fontSize;
    }

    public void run() {
        if (ReaderView.webView == null) {
            return;
        }
        ReaderView.webView.loadUrl("javascript:setStyle('" + styleName
                + "','" + styleValue + "','" + ReaderStyle.toHexColor(fontSize)
                + "')");
    }
}
