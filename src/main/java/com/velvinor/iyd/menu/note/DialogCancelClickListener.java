/*
 * Cancel button for a CustomDialog opened from NoteMenu. It only dismisses the dialog, so any text
 * typed into it is discarded.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

class DialogCancelClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final NoteMenu menu;

    DialogCancelClickListener(NoteMenu noteMenu, CustomDialog customDialog) {
        this.menu = noteMenu;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
