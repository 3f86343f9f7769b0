/*
 * Stops any running scan in the owning ScanProgressFragment, then dismisses its popup; the popup
 * closes even when there is no scan controller.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ScanProgressFragment owner;

    ConfirmClickListener(ScanProgressFragment fragment) {
        this.owner = fragment;
    }

    public void onClick(View view) {
        if (owner.scanController != null) {
            owner.scanController.stopScan();
        }
        owner.dismissPopup();
    }
}
