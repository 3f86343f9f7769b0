/*
 * Saves the soften slider's value once per drag rather than on every step, then redraws any
 * picture background for the current style and enables the reset button.
 */
package com.velvinor.iyd.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.ui.XSeekBar;

class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {

   final ReaderBackgroundMenu menu;
   final XSeekBar seekBar;
   final Button resetButton;


   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      // Reads the slider given at construction, the same control the menu attached this listener
      // to.
      this.menu.saveSoftenPercent(this.seekBar.getProgress());
      this.menu.applyCustomBackground();
      this.resetButton.setEnabled(true);
   }

   SoftenSeekBarListener(ReaderBackgroundMenu menu, XSeekBar seekBar, Button resetButton) {
      this.menu = menu;
      this.seekBar = seekBar;
      this.resetButton = resetButton;
   }
}
