/*
 * Timer tick for the scan progress popup. It pushes the controller's status and found summary to
 * the fragment, and once scanning has stopped it cancels the timer and closes the popup.
 */
package cn.velvinor.filebrowser;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final ScanProgressFragment owner;

    ProgressTimerTask(ScanProgressFragment fragment) {
        this.owner = fragment;
    }

    public void run() {
        // With no controller or timer left, the popup is dismissed straight from the timer thread.
        if ((owner.scanController == null) || (owner.scanTimer == null)) {
            owner.dismissPopup();
            return;
        }
        owner.updateProgress(owner.scanController.getScanStatus(), owner.scanController.getFoundSummary());
        boolean bool = owner.scanController.isScanning();
        if (!bool) {
            owner.scanTimer.cancel();
            // This runs on the Timer's thread, so dismissal goes through runOnUiThread.
            owner.activity.runOnUiThread(new StopTaskRunnable(this));
        }
    }
}
