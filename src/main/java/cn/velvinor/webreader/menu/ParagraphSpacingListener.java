/*
 * Tracks the paragraph-spacing slider: every progress change, whether from the user or from
 * setProgress, rewrites the label as its text plus value/100, and only releasing the slider calls
 * onParagraphSpacingChanged to apply and save the value.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class ParagraphSpacingListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderStyleMenu fragment;

    ParagraphSpacingListener(ReaderStyleMenu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fragment.paragraphSpacingLabel.setText("\u6bb5\u95f4\u8ddd  " + progress + "/100");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.onParagraphSpacingChanged(seekBar.getProgress());
    }
}
