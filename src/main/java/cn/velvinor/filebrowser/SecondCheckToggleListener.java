/*
 * Flips the pdf filter flag on each tap. The host's updateCheckBackground decides the stored value
 * from the requested state.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class SecondCheckToggleListener implements View.OnClickListener {
    final BookImportFragment host;
    
    SecondCheckToggleListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        // An accepted state requests false, and an unaccepted state requests true.
        if (this.host.acceptPdf) {
            this.host.acceptPdf = this.host.updateCheckBackground(this.host.filterPdfCheck, false);
        } else {
            this.host.acceptPdf = this.host.updateCheckBackground(this.host.filterPdfCheck, true);
        }
    }
}
