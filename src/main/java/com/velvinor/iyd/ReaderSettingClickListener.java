/*
 * Turns to the previous page of the shared bookView, passing true to scrollPrevPage; the click
 * does nothing while no bookView exists.
 */
package com.velvinor.iyd;

import android.view.View;

/**
 * 阅读器设置点击监听器
 * 翻到上一页
 */
class ReaderSettingClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderSettingClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.scrollPrevPage(true);
        }
    }
}
