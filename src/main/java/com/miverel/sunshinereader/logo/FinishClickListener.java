/*
 * Neutral-button handler of the tip dialog: it finishes the splash activity whichever button index
 * arrives.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;

class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final logo activity;

  FinishClickListener(logo paramlogo)
  {
    this.activity = paramlogo;
  }

  public void onClick(DialogInterface dialog, int witch)
  {
    this.activity.finish();
  }
}
