/*
 * Runs on the thread whose Looper ProgressQueue's handler is bound to. After each queued task it
 * either shows the next item's message or dismisses the dialog. Clearing ProgressQueue.dialog ends
 * ProgressRunner's loop and lets the next showProgress create a fresh dialog.
 */
package cn.velvinor.service.message;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    ProgressHandler() {
    }

    public void handleMessage(Message message) {
        try {
            synchronized (ProgressQueue.lock) {
                if (ProgressQueue.queue.isEmpty()) {
                    ProgressQueue.dialog.dismiss();
                    ProgressQueue.dialog = null;
                } else {
                    ProgressQueue.dialog.setMessage(((QueueItem) ProgressQueue.queue.peek()).message);
                }
                // This notify wakes the ProgressRunner that is waiting for this step.
                ProgressQueue.lock.notify();
            }
        } catch (Exception e) {
            // Notifying even after a failure keeps the runner from waiting forever.
            synchronized (ProgressQueue.lock) {
                ProgressQueue.lock.notify();
            }
        }
    }
}
