/*
 * Closes the splash activity on the first Back press in its tip dialog; key repeats are ignored,
 * and false is returned so the dialog still handles the key.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final logo activity;

  BackKeyListener(logo paramlogo)
  {
    this.activity = paramlogo;
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
      this.activity.finish();
    }
    return false;
  }
}
