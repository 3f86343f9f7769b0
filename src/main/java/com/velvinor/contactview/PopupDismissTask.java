/*
 * Runnable that BladeView posts to close its letter popup; it does nothing if no popup was built.
 */
package com.velvinor.contactview;

class PopupDismissTask implements Runnable {

    final BladeView bladeView;

    PopupDismissTask(BladeView bladeView) {
        this.bladeView = bladeView;
    }

    @Override
    public void run() {

        if (this.bladeView.popup != null) {
            this.bladeView.popup.dismiss();
        }
    }
}
