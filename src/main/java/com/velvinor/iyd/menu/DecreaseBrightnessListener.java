/*
 * Lowers the current brightness by 10 and refreshes the label. It then moves the seek bar to the
 * saved brightness using createView's scale, e.g. saved 50, minimum 20, scale 1.25 gives 37 after
 * truncation. Moving the bar also triggers BrightnessSeekListener, which sets brightness again
 * from that progress.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.webreader.menu.BrightnessHelper;

class DecreaseBrightnessListener implements View.OnClickListener {
   final BrightnessMenu panel;
   final float scale;

   DecreaseBrightnessListener(BrightnessMenu panel, float scale) {
      this.panel = panel;
      this.scale = scale;
   }

   public void onClick(View v) {
      int currentLevel = BrightnessHelper.getScreenBrightness(this.panel.getActivity());
      BrightnessHelper.setScreenBrightness(currentLevel - 10, this.panel.getActivity());
      this.panel.brightnessLabel.setText("当前亮度  " + BrightnessHelper.getScreenBrightness(this.panel.getActivity()) + "/" + 100);
      int progress = (int)((BrightnessHelper.getSavedBrightness() - BrightnessHelper.minBrightness) * this.scale);
      this.panel.brightnessBar.setProgress(progress);
   }
}
