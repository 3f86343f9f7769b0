/*
 * Flips the txt filter flag when its check view is tapped. The host's updateCheckBackground gets
 * the requested state, and whatever it returns becomes the stored flag.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final BookImportFragment host;
    
    CheckToggleListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        // Tapping while accepted asks for false, and tapping while not accepted asks for true.
        if (this.host.acceptTxt) {
            this.host.acceptTxt = this.host.updateCheckBackground(this.host.filterTxtCheck, false);
        } else {
            this.host.acceptTxt = this.host.updateCheckBackground(this.host.filterTxtCheck, true);
        }
    }
}
