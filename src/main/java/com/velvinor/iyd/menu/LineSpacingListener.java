/*
 * Drives the line-spacing seek bar; the label tracks progress and the value is committed only at
 * drag end.
 */
package com.velvinor.iyd.menu;

import android.widget.SeekBar;

class LineSpacingListener
  implements SeekBar.OnSeekBarChangeListener
{
  final LayoutMenu menu;

  LineSpacingListener(LayoutMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // No storage here, so updateSeekBars can move the bar freely.
    this.menu.lineSpacingLabel.setText("行间距  " + progress + "/100");
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    this.menu.onLineSpacingChanged(seekBar.getProgress());
  }
}
