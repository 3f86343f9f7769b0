package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderSettings;

/**
 * Switches between the font list and the row of option buttons.
 */
class TogglePanelClickListener implements View.OnClickListener {
    final ReaderFontMenu menu;

    TogglePanelClickListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onClick(View v) {
        ReaderSettings.setFontSizeButtonNum(5);
        // Opening the list hides all four buttons and resyncs the size label and seek bar with
        // the menu's stored values.
        if (this.menu.fontListLayout.getVisibility() == View.GONE) {
            this.menu.fontListLayout.setVisibility(View.VISIBLE);
            this.menu.btnLeft.setVisibility(View.GONE);
            this.menu.btnMidLeft.setVisibility(View.GONE);
            this.menu.btnMid.setVisibility(View.GONE);
            this.menu.btnMidRight.setVisibility(View.GONE);
            this.menu.refresh();
            this.menu.valueText.setText(String.valueOf(this.menu.currentSize));
            this.menu.sizeSeekBar.setProgress(this.menu.savedSize);
            return;
        }
        // Only three buttons come back on close, and btnMidRight stays hidden. highlightSelected runs
        // only after the seek bar has set loaded.
        this.menu.fontListLayout.setVisibility(View.GONE);
        this.menu.btnLeft.setVisibility(View.VISIBLE);
        this.menu.btnMidLeft.setVisibility(View.VISIBLE);
        this.menu.btnMid.setVisibility(View.VISIBLE);
        if (this.menu.loaded) {
            this.menu.highlightSelected(5);
        }
    }
}
