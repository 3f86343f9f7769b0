/*
 * Runs the renderer's message loop on its own thread. It publishes the Looper, a LooperHandler and
 * running = true into the PageSnapshotRenderer, then wakes threads waiting on the renderer, such
 * as PageNavigator.requestPage. It then blocks in Looper.loop.
 */
package cn.velvinor.webreader.reader;

import android.os.Looper;

class LooperThread extends Thread {
    final PageSnapshotRenderer looper;

    LooperThread(final PageSnapshotRenderer looper) {
        super();
        this.looper = looper;
    }

    @Override
    public void run() {
        Looper.prepare();

        looper.looper = Looper.myLooper();
        looper.handler = new LooperHandler(LooperThread.this);
        looper.running = true;
        Logger.log("new------------1----------Thread.holdsLock(ContentToPageLooper.this)");
        // Handler is assigned before this notify, so a waiter that rechecks handler after waking
        // sees it set; notifyAll needs the renderer's monitor.
        synchronized (looper) {
            looper.notifyAll();
        }
        Logger.log("new----------2------------Thread.holdsLock(ContentToPageLooper.this)");
        Looper.loop();
    }
}
