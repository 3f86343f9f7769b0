/*
 * Resets the soften slider to the value captured when the background menu loaded its style. It
 * stores that value, moves the slider, redraws any picture background and disables the reset
 * button until another drag ends.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.Button;

import cn.velvinor.ui.XSeekBar;

class SoftenResetClickListener implements View.OnClickListener {

   final ReaderBackgroundMenu menu;
   final XSeekBar seekBar;
   final Button resetButton;


   @Override
   public void onClick(View v) {
      this.menu.saveSoftenPercent(ReaderBackgroundMenu.savedSoftenPercent);
      this.seekBar.setProgress(ReaderBackgroundMenu.savedSoftenPercent);
      this.menu.applyCustomBackground();
      this.resetButton.setEnabled(false);
   }

   SoftenResetClickListener(ReaderBackgroundMenu menu, XSeekBar seekBar, Button resetButton) {
      this.menu = menu;
      this.seekBar = seekBar;
      this.resetButton = resetButton;
   }
}
