/*
 * Tracks the horizontal-margin slider: every progress change, whether from the user or from
 * setProgress, rewrites the label as its text plus value/100, and only releasing the slider calls
 * onHorizontalMarginChanged, which hands the value on as a float.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class HorizontalMarginListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderStyleMenu fragment;

    HorizontalMarginListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.horizontalMarginLabel.setText("\u5de6\u53f3\u8fb9\u8ddd  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.onHorizontalMarginChanged(seekBar.getProgress());
    }
}
