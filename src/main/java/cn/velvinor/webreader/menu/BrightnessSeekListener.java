/*
 * Applies seek bar moves to the screen: progress 0–100 maps linearly onto minBrightness–100, so 0
 * → 10, 50 → 55 and 100 → 100.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BrightnessFragment owner;

    BrightnessSeekListener(BrightnessFragment myFrg) {
        this.owner = myFrg;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Also runs when the plus and minus buttons call setProgress and the value changes,
        // re-applying brightness from the rounded progress.
        float br = BrightnessHelper.minBrightness
                + progress
                * ((100F - BrightnessHelper.minBrightness) / 100F);
        BrightnessHelper.setScreenBrightness(br, this.owner.getActivity());
        owner.brightnessLabel.setText("当前亮度  "
                + BrightnessHelper.getScreenBrightness(this.owner.getActivity())
                + "/100");

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
