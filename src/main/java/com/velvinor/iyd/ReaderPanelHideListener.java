/*
 * Click listener that hides the reader's help layout; GONE also frees the space the layout took.
 */
package com.velvinor.iyd;

import android.view.View;

class ReaderPanelHideListener implements View.OnClickListener {

    final ReaderActivity reader;

    ReaderPanelHideListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // 点击后隐藏帮助页面
        reader.helpLayout.setVisibility(View.GONE);
    }

}
