/*
 * Turns to the next page of the shared bookView, passing true to scrollNextPage; the click does
 * nothing while no bookView exists.
 */
package com.velvinor.iyd;

import android.view.View;

/**
 * 阅读器动作点击监听器
 * 翻到下一页
 */
class ReaderActionClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderActionClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.scrollNextPage(true);
        }
    }
}
