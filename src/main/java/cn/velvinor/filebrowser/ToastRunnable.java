/*
 * When run, shows a short toast with the host's not-found-book string resource on the host's
 * activity.
 */
package cn.velvinor.filebrowser;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class ToastRunnable implements Runnable {
    final BookImportFragment host;
    
    ToastRunnable(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void run() {
        ToastHelper.makeText(this.host.activity, R.string.str_importbooks_notfind_book, Toast.LENGTH_SHORT).show();
    }
}
