/*
 * Click listener that hides the reader's bottom panel with GONE, so the panel stops taking layout
 * space.
 */
package com.velvinor.iyd;

import android.view.View;

class ReaderPopupHideListener implements View.OnClickListener {

    final ReaderActivity reader;

    ReaderPopupHideListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // 点击后隐藏面板
        reader.bottomPanelLayout.setVisibility(View.GONE);
    }

}
