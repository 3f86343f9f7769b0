package cn.velvinor.webreader.reader;

/**
 * Runnable class that loads HTML content into the webview with a file base URL
 */
class BaseUrlLoader implements Runnable {
    /**
     * Any exception from the load is swallowed, so a failed load leaves the view unchanged.
     */
    final ReaderWebView webView;
    private final String basePath;
    private final String html;

    BaseUrlLoader(ReaderWebView webView, String basePath, String html) {
        this.webView = webView;
        this.basePath = basePath;
        this.html = html;
    }

    @Override
    public void run() {
        try {
            // With no settings object the load is skipped and showError receives an error text
            // instead.
            if (webView.getSettings() == null) {
            	webView.readerView.readerCallback.showError("操作冲突,请重新开启书本");
            } else {
            	Logger.log("file:/ + cfw.parentPath=file://"+basePath);
            	webView.loadDataWithBaseURL("file://" + basePath, html, "text/html", "UTF-8",null);
            }
        } catch (Exception ignore) {

        }
    }
}
