/*
 * Dialog click handler that, whenever the captured check box is ticked, saves the string "false"
 * under the "LookNFeelshowtips" key through ReadingJoyApp.iydSys.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.velvinor.app.ReadingJoyApp;

class TipCheckListener
  implements DialogInterface.OnClickListener
{
  final logo activity;
  final CheckBox checkBox;

  TipCheckListener(logo activity, CheckBox checkBox)
  {
    this.activity = activity;
    this.checkBox = checkBox;
  }

  public void onClick(DialogInterface dialog, int witch)
  {
    // Any button triggers this check; an unticked box leaves the stored setting unchanged.
    if (checkBox.isChecked())
    {
      ReadingJoyApp.iydSys.putString("LookNFeelshowtips", "false");
    }
  }
}
