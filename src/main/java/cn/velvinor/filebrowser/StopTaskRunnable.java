/*
 * Closes the progress popup; ProgressTimerTask posts it to the UI thread once scanning ends.
 */
package cn.velvinor.filebrowser;

class StopTaskRunnable implements Runnable {
    final ProgressTimerTask owner;

    StopTaskRunnable(ProgressTimerTask task) {
        this.owner = task;
    }

    public void run() {
        owner.owner.dismissPopup();
    }
}
