/*
 * When the dialog is dismissed, puts the import fragment back into selection mode and stops its
 * scan.
 */
package cn.velvinor.filebrowser;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BookImportFragment owner;

    DialogDismissListener(BookImportFragment fragment) {
        this.owner = fragment;
    }

    public void onDismiss(DialogInterface dialog) {
        owner.selectionMode = true;
        owner.stopScan();
    }
}
