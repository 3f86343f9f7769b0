/*
 * Opens the sort screen only after the host's scan has finished. A tap before that shows an
 * ordering prompt toast instead, with a duration argument of 1000.
 */
package cn.velvinor.filebrowser;

import android.view.View;

import cn.velvinor.ui.ToastHelper;

class ListClickListener implements View.OnClickListener {
    final BookImportFragment host;
    
    ListClickListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        if (this.host.scanFinished) {
            this.host.openSortScreen();
        } else {
            ToastHelper.makeText(this.host.activity, R.string.str_importbooks_order_prompt, 1000).show();
        }
    }
}
