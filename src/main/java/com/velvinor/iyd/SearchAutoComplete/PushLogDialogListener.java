/*
 * Click listener for the push log dialog's cancel button; a click only dismisses the dialog.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.content.DialogInterface;

final class PushLogDialogListener implements
            android.content.DialogInterface.OnClickListener {
        PushLogDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
