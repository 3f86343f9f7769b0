/*
 * Button handler for the error dialog that MessageHandler opens; it only closes the dialog and
 * keeps a reference to that handler.
 */
package cn.velvinor.service.update2;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final MessageHandler owner;

    DismissListener(MessageHandler messageHandler) {
        this.owner = messageHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
