/*
 * Turns seek bar progress back into a brightness and applies it to the activity. divisor is the
 * inverse of the factor in createView: with minBrightness 20 it is 0.8, so progress 50 gives 20 +
 * 50 × 0.8 = 60. fromUser is ignored, so progress set from code also changes brightness.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;

import cn.velvinor.webreader.menu.BrightnessHelper;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
   final BrightnessMenu panel;

   BrightnessSeekListener(BrightnessMenu panel) {
      this.panel = panel;
   }

   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      float divisor = (100.0F - BrightnessHelper.minBrightness) / 100.0F;
      BrightnessHelper.setScreenBrightness(BrightnessHelper.minBrightness + (float)progress * divisor, this.panel.getActivity());
      this.panel.brightnessLabel.setText("当前亮度  " + BrightnessHelper.getScreenBrightness(this.panel.getActivity()) + "/" + 100);
   }

   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}
