/*
 * When a dialog is dismissed, calls cancelAll on the reader's request client.
 */
package com.velvinor.iyd;

import android.content.DialogInterface;

class ReaderDismissListener implements DialogInterface.OnDismissListener {
    final ReaderActivity reader;

    ReaderDismissListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The client can be null, for example when the reader never created one, so the cancel is
        // skipped then.
        if (reader.requestClient != null) {
            reader.requestClient.cancelAll();
        }
    }
}
