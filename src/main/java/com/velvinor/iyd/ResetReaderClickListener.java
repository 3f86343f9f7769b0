/*
 * Returns BookView.touchHoldCount to 0; with a bookView present, it then reflows the pages,
 * updates the activity layout, refreshes and redraws the pages, and shows a toast.
 */
package com.velvinor.iyd;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.velvinor.readeriyd.BookView;

/**
 * 重置阅读器点击监听器
 * 恢复默认分页方式并刷新页面
 */
class ResetReaderClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ResetReaderClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reset happens even without a bookView; only the page work below needs one.
        BookView.touchHoldCount = 0;
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.reflowPages();
            this.activity.updateReaderLayout();
            ReaderActivity.bookView.refreshPages(true);
            ReaderActivity.bookView.invalidate();
            ToastHelper.makeText(ReaderActivity.activity, R.string.all_screen_landscape, Toast.LENGTH_SHORT).show();
        }
    }
}
