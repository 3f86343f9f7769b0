/*
 * Cancel button of the remark dialog built by ReaderMenuPopup.showNoteDialog. It closes the dialog
 * without writing anything, so edits in its text field are dropped.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

class NoteCancelClickListener implements View.OnClickListener {
    final CustomDialog noteDialog;
    final ReaderMenuPopup popup;

    NoteCancelClickListener(ReaderMenuPopup readerMenuPopup, CustomDialog customDialog) {
        this.popup = readerMenuPopup;
        this.noteDialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.noteDialog.dismiss();
    }
}
