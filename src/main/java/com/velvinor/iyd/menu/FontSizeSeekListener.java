/*
 * Applies the font size from a seek bar only when the finger lifts, so intermediate drag positions
 * change nothing.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderFontMenu menu;

    FontSizeSeekListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is offset by 10, so progress 0 gives size 10 and progress 14 gives size 24.
        float fontSize = (float) (seekBar.getProgress() + 10);
        this.menu.setFontSize(fontSize);
        ReaderFontMenu.applyThemeFontSize(fontSize);
        // Setting loaded lets the panel toggle call highlightSelected when it closes.
        this.menu.loaded = true;
        this.menu.notifyReader();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
