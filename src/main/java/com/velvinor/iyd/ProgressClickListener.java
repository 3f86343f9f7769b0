/*
 * On click, opens the share page for the note the activity reports as current, or shows the note
 * dialog when that index is -1, meaning there is none.
 */
package com.velvinor.iyd;

import android.view.View;

/**
 * 进度点击监听器
 * 打开当前笔记，没有当前笔记时显示笔记对话框
 */
class ProgressClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ProgressClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int noteIndex = this.activity.getCurrentNoteIndex();
        if (noteIndex == -1) {
            this.activity.showNoteDialog();
        } else {
            this.activity.openShareWeb(noteIndex);
        }
    }
}
