/*
 * Tracks the line-spacing slider: every progress change, whether from the user or from
 * setProgress, rewrites the label as its text plus value/100, and only releasing the slider calls
 * onLineSpacingChanged to apply and save the value.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class LineSpacingListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderStyleMenu fragment;

    LineSpacingListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.lineSpacingLabel.setText("\u884c\u95f4\u8ddd  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.onLineSpacingChanged(seekBar.getProgress());
    }
}
