/*
 * Runs background tasks one after another while a single progress dialog shows the current task's
 * message. Only the showProgress call that finds no dialog creates one and starts a ProgressRunner
 * thread; later calls just join the queue.
 */
package cn.velvinor.service.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;
import java.util.Queue;

public class ProgressQueue {

    public static void showProgress(String s, Runnable runnable, Context context) {
        synchronized (lock) {
            try {
                queue.offer(new QueueItem(runnable, s));
                // A live dialog means a runner is already draining the queue and will reach this
                // item.
                if (dialog != null) {
                    return;
                }
                // The dialog has no title, is indeterminate and cannot be cancelled.
                dialog = ProgressDialog.show(context, null, s, true, false);
            } catch (Exception e) {
            }
        }
        try {
            (new Thread(new ProgressRunner(dialog))).start();
        } catch (Exception e) {
        }
    }

    /**
     * lock guards queue and dialog, and the runner and handler also wait on it and notify it.
     */
    static final Object lock = new Object();
    static final Queue queue = new LinkedList();
    static final Handler handler = new ProgressHandler();
    static ProgressDialog dialog;
}
