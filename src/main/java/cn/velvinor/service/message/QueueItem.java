/*
 * Pairs a queued task with the text the dialog shows for it.
 */
package cn.velvinor.service.message;

class QueueItem {

    QueueItem(Runnable runnable, String s) {
        task = runnable;
        message = s;
    }

    final Runnable task;
    final String message;
}
