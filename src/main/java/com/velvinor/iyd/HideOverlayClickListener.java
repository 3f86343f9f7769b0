/*
 * Installed by ReaderToolbarClickListener on the activity's noteLayout, so tapping that overlay
 * sets it back to GONE.
 */
package com.velvinor.iyd;

import android.view.View;

/**
 * 隐藏覆盖层点击监听器
 */
class HideOverlayClickListener implements View.OnClickListener {
    final ReaderToolbarClickListener toolbarListener;

    HideOverlayClickListener(ReaderToolbarClickListener readerToolbarClickListener) {
        this.toolbarListener = readerToolbarClickListener;
    }

    @Override
    public void onClick(View v) {
        this.toolbarListener.activity.noteLayout.setVisibility(View.GONE);
    }
}
