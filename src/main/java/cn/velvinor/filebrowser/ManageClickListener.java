/*
 * On click, reloads the import list with the owner's current type filters. Above Honeycomb it
 * resets the database helper's types and keyword and reloads the cursor; otherwise it sets the
 * filter flags and starts a scan.
 */
package cn.velvinor.filebrowser;

import android.os.Build;
import android.view.View;

class ManageClickListener implements View.OnClickListener {
    final BookImportFragment owner;

    ManageClickListener(BookImportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            owner.bookDbHelper.setFileTypes(owner.acceptTxt, owner.acceptPdf, owner.acceptEpub, owner.acceptUmd);
            owner.bookDbHelper.setKeyword(null);
            owner.loadBookCursor();
        } else {
            owner.setFilterFlags(owner.acceptTxt, owner.acceptPdf, owner.acceptEpub, owner.acceptUmd);
            owner.startScanning();
        }
    }
}
