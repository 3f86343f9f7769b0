/*
 * Each tap hands off to the host's toggleSelectAll, and no other state changes here.
 */
package cn.velvinor.filebrowser;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final BookImportFragment host;
    
    RefreshClickListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        this.host.toggleSelectAll();
    }
}
