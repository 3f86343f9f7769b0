/*
 * Copies the page count from ReaderSettings into BookView.touchHoldCount and rebuilds the book
 * layout. For counts 1 and 2, it shows the note overlay with its hide and checkbox listeners when
 * the night theme is on. Otherwise it shows a toast for the chosen count.
 */
package com.velvinor.iyd;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import com.velvinor.readeriyd.BookView;

/**
 * 工具栏按钮点击监听器
 * 按设置切换 BookView 的分页方式，必要时显示提示层
 */
class ReaderToolbarClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderToolbarClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before the null check, so the static count changes even when no bookView exists.
        BookView.touchHoldCount = ReaderSettings.getDefaultPageCount();
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.reloadLayout();
            this.activity.updateReaderLayout();
            // Any other count gets no overlay and no toast.
            if (BookView.touchHoldCount == 1 || BookView.touchHoldCount == 2) {
                if (true == this.activity.isNightThemeOn()) {
                    ReaderActivity.activity.updateTextColors();
                    this.activity.noteLayout.setVisibility(View.VISIBLE);
                    this.activity.noteLayout.setOnClickListener(new HideOverlayClickListener(this));
                    this.activity.nightCheckBox.setOnCheckedChangeListener(new NightModeCheckListener(this));
                } else if (BookView.touchHoldCount == 1) {
                    ToastHelper.makeText(ReaderActivity.activity, R.string.single_screen_landscape, Toast.LENGTH_SHORT).show();
                } else {
                    ToastHelper.makeText(ReaderActivity.activity, R.string.half_screen_landscape, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
