/*
 * Tracks the bottom-margin slider: every progress change, whether from the user or from
 * setProgress, rewrites the label as its text plus value/100, and only releasing the slider calls
 * onBottomMarginChanged to apply and save the value.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class BottomMarginListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderStyleMenu fragment;

    BottomMarginListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.bottomMarginLabel.setText("\u4e0b\u8fb9\u8ddd  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.onBottomMarginChanged(seekBar.getProgress());
    }
}
