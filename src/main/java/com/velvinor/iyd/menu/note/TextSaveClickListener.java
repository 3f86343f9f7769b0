/*
 * Save button of a NoteMenu remark dialog. Empty input shows a toast and leaves the dialog open.
 * Otherwise the dialog closes, the text is stored as the remark for the menu's index, and the
 * pages are laid out again and redrawn.
 */
package com.velvinor.iyd.menu.note;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;

class TextSaveClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final EditText input;
    final NoteMenu menu;

    TextSaveClickListener(NoteMenu noteMenu, EditText editText, CustomDialog customDialog) {
        this.menu = noteMenu;
        this.input = editText;
        this.dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats null and zero-length text as empty, so whitespace-only text
        // passes and is saved.
        if (TextUtils.isEmpty(this.input.getText().toString())) {
            ToastHelper.makeText(ReaderActivity.activity, R.string.str_reader_inputendor, Toast.LENGTH_SHORT).show();
            return;
        }
        this.dialog.dismiss();
        BookmarkDatabase.getInstance().updateRemark(this.menu.index, this.input.getText().toString());
        // Pages are laid out again before postInvalidate, so the queued redraw shows the updated
        // remark.
        ReaderActivity.bookView.refreshPages(true);
        ReaderActivity.bookView.postInvalidate();
    }
}
