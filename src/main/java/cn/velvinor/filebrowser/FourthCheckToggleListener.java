/*
 * Flips the umd filter flag on each tap. The value stored is whatever the host's
 * updateCheckBackground returns for the requested state.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class FourthCheckToggleListener implements View.OnClickListener {
    final BookImportFragment host;
    
    FourthCheckToggleListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        // An accepted state requests false, and an unaccepted state requests true.
        if (this.host.acceptUmd) {
            this.host.acceptUmd = this.host.updateCheckBackground(this.host.filterUmdCheck, false);
        } else {
            this.host.acceptUmd = this.host.updateCheckBackground(this.host.filterUmdCheck, true);
        }
    }
}
