/*
 * Tracks the top-margin slider: every progress change, whether from the user or from setProgress,
 * rewrites the label as its text plus value/100, and only releasing the slider calls
 * onTopMarginChanged, which also switches the header flag.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class TopMarginListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderStyleMenu fragment;

    TopMarginListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.topMarginLabel.setText("\u4e0a\u8fb9\u8ddd  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.onTopMarginChanged(seekBar.getProgress());
    }
}
