/*
 * Opens the activity's note edit dialog on every click, whichever view was tapped.
 */
package com.velvinor.iyd;

import android.view.View;

/**
 * 阅读器菜单点击监听器
 * 显示笔记编辑对话框
 */
class ReaderMenuClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderMenuClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showNoteEditDialog();
    }
}
