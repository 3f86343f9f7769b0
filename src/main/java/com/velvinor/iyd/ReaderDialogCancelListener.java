/*
 * Click listener that only dismisses the dialog it was built with and leaves the reader untouched.
 */
package com.velvinor.iyd;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

class ReaderDialogCancelListener implements View.OnClickListener {

    final ReaderActivity reader;
    final CustomDialog dialog;

    ReaderDialogCancelListener(ReaderActivity reader, CustomDialog dialog) {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
