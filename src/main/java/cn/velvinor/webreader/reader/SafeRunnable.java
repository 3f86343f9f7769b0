/*
 * Runs the wrapped task and prints the stack trace of any Exception, so it does not reach the
 * caller; Errors still escape.
 */
package cn.velvinor.webreader.reader;

class SafeRunnable implements Runnable {
    final ReaderWebView webView;
    private final Runnable task;

    SafeRunnable(ReaderWebView webView, Runnable task) {
        this.webView = webView;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
