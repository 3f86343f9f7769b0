/*
 * Flips the epub filter flag on each tap. The host's updateCheckBackground decides the stored
 * value from the requested state.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class ThirdCheckToggleListener implements View.OnClickListener {
    final BookImportFragment host;
    
    ThirdCheckToggleListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        // An accepted state requests false, and an unaccepted state requests true.
        if (this.host.acceptEpub) {
            this.host.acceptEpub = this.host.updateCheckBackground(this.host.filterEpubCheck, false);
        } else {
            this.host.acceptEpub = this.host.updateCheckBackground(this.host.filterEpubCheck, true);
        }
    }
}
