/*
 * Shows the slider value live and applies it only on release, so a drag reloads the reader just
 * once.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

/**
 * Seek bar listener for continuous font size adjustment
 */
class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FontMenu owner;

    FontSizeSeekListener(FontMenu fontMenu) {
        owner = fontMenu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.sizeLabel.setText("字体大小" + "  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Both modes end up storing toFontScale of the progress: mode 0 lets applyTextZoom scale
        // it and mode 1 scales it here, so 40 becomes 25 either way.
        owner.applyTextZoom(owner.mode == 0 ? seekBar.getProgress() : FontMenu.toFontScale(seekBar.getProgress()));
    }
}
