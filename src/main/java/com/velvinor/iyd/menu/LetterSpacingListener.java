package com.velvinor.iyd.menu;

import android.widget.SeekBar;

class LetterSpacingListener
  implements SeekBar.OnSeekBarChangeListener
{
  final LayoutMenu menu;

  LetterSpacingListener(LayoutMenu paramLayoutMenu)
  {
    this.menu = paramLayoutMenu;
  }

  /**
   * Only updates the label. It runs on every step, including programmatic setProgress calls.
   */
  @Override
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    this.menu.letterSpacingLabel.setText("字间距  " + paramInt + "/100");
  }

  @Override
  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  /**
   * Stores the value and re-lays out the page once, when the drag ends.
   */
  @Override
  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    this.menu.onLetterSpacingChanged(paramSeekBar.getProgress());
  }
}
