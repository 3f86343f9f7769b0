/*
 * Save button of the popup's remark dialog. It closes the dialog, stores the field's text as the
 * remark for the popup's current position, and then reloads the notes in the book view.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;
import android.widget.EditText;

import cn.velvinor.ui.CustomDialog;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;

class NoteSaveClickListener implements View.OnClickListener {
    final CustomDialog noteDialog;
    final EditText input;
    final ReaderMenuPopup popup;

    NoteSaveClickListener(ReaderMenuPopup readerMenuPopup, CustomDialog customDialog, EditText editText) {
        this.popup = readerMenuPopup;
        this.noteDialog = customDialog;
        this.input = editText;
    }

    @Override
    public void onClick(View v) {
        this.noteDialog.dismiss();
        // Unlike TextSaveClickListener, this listener accepts empty text and stores it unchanged.
        BookmarkDatabase.getInstance().updateRemark(this.popup.position, this.input.getText().toString());
        ReaderActivity.bookView.reopenBiji();
    }
}
