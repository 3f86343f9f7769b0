/*
 * Drives the left-right margin seek bar: the label tracks each progress change and the value is
 * stored when the finger lifts.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;

class HorizontalMarginListener
  implements SeekBar.OnSeekBarChangeListener
{
  final LayoutMenu menu;

  HorizontalMarginListener(LayoutMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Also runs for programmatic setProgress; it only rewrites text.
    this.menu.horizontalMarginLabel.setText("左右边距  " + progress + "/100");
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    this.menu.onHorizontalMarginChanged(seekBar.getProgress());
  }
}
