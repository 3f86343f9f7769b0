/*
 * Closes the host's shared static alert dialog on any button, ignoring the dialog argument passed
 * in.
 */
package cn.velvinor.filebrowser;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookImportFragment.alertDialog.dismiss();
    }
}
