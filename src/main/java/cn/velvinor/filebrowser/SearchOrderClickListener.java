/*
 * Stores 4 as the search-book order type in app settings, closes the host, and asks the current
 * bookshelf page to update if one exists.
 */
package cn.velvinor.filebrowser;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;

class SearchOrderClickListener implements View.OnClickListener {
    final BookImportFragment host;
    
    SearchOrderClickListener(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public void onClick(View v) {
        ReadingJoyApp.iydSys.put("searchBookOrderType", 4);
        this.host.dismissSafely();
        if (BookShelfPage.currentInstance != null) {
            BookShelfPage.currentInstance.onUpdate();
        }
    }
}
