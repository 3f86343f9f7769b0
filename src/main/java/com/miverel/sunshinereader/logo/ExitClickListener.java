/*
 * Exit button handler for the no-storage dialog: it closes that dialog first, then finishes the
 * splash activity.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class ExitClickListener
  implements View.OnClickListener
{
  final logo activity;

  ExitClickListener(logo paramlogo)
  {
    this.activity = paramlogo;
  }

  public void onClick(View v)
  {
    this.activity.exitDialog.dismiss();
    this.activity.finish();
  }
}
