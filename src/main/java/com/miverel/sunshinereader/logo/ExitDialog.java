/*
 * No-storage dialog whose Back key closes the dialog and finishes the splash activity.
 */
package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.view.KeyEvent;

import cn.velvinor.ui.CustomDialog;

class ExitDialog extends CustomDialog
{
  final logo activity;

  ExitDialog(logo paramlogo, Context context, int theme, int style)
  {
    super(context, theme, style);
  
    this.activity = paramlogo;
  }

  

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // After the activity is told to finish, the key still goes on to the CustomDialog handling
    // below.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.activity.exitDialog.dismiss();
      this.activity.finish();
      
    }
    return super.onKeyDown(keyCode, event);
  }
}
