/*
 * A worker loop that drains ProgressQueue on its own thread for as long as the dialog it was
 * started with is still the current one.
 */
package cn.velvinor.service.message;

import android.app.ProgressDialog;

class ProgressRunner implements Runnable {

    ProgressRunner(ProgressDialog progressdialog) {
        dialog = progressdialog;
    }

    public void run() {
        while (dialog == ProgressQueue.dialog) {
            QueueItem item;
            synchronized (ProgressQueue.lock) {
                if (ProgressQueue.queue.isEmpty()) {
                    break;
                }
                // The item is taken under the lock but run outside it, so showProgress can add
                // items while a task is running.
                item = (QueueItem) ProgressQueue.queue.poll();
            }
            try {
                item.task.run();
                synchronized (ProgressQueue.lock) {
                    // Posting inside the lock means the handler cannot notify until wait() has
                    // released the lock, so the wake-up is never missed.
                    ProgressQueue.handler.sendEmptyMessage(0);
                    try {
                        ProgressQueue.lock.wait();
                    } catch (InterruptedException interruptedexception) {
                    }
                }
            } catch (Exception e) {
                // A task that throws ends this loop.
                break;
            }
        }
    }

    private final ProgressDialog dialog;
}
