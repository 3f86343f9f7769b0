/*
 * Runs the wrapped task directly when run is called; exceptions are not caught, unlike in
 * SafeRunnable.
 */
package cn.velvinor.webreader.reader;

/**
 * Runnable class that runs the wrapped task
 */
class PostedRunnable implements Runnable {
    final ReaderWebView webView;
    private final Runnable task;

    PostedRunnable(ReaderWebView webView, Runnable task) {
        this.webView = webView;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
