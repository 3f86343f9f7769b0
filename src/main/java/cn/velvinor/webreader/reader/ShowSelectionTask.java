/*
 * When run, calls showSelection on the script interface's selection webview, reading that field at
 * run time rather than when the task is built.
 */
package cn.velvinor.webreader.reader;

class ShowSelectionTask implements Runnable {
    final WebReaderJsInterFace jsInterface;

    ShowSelectionTask(
    		WebReaderJsInterFace jsInterface
    ) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
 	   jsInterface.selectionWebView.showSelection();
    }
}
