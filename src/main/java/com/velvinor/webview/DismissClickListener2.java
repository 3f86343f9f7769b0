/*
 * Dialog button listener that just dismisses the dialog, whichever button was pressed.
 */
package com.velvinor.webview;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
   final JsBridgeHandler handler;

   DismissClickListener2(JsBridgeHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
