package cn.velvinor.filebrowser;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ScanProgressFragment owner;

    ConfirmClickListener(ScanProgressFragment paramScanProgressFragment) {
        this.owner = paramScanProgressFragment;
    }

    /**
     * Stops any running scan before closing the popup; with no controller it only closes.
     */
    public void onClick(View paramView) {
        if (owner.scanController != null) {
            owner.scanController.stopScan();
        }
        owner.dismissPopup();
    }
}
