/*
 * Opens the system image picker through the background menu when its picture button is tapped.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class PickImageClickListener implements View.OnClickListener {

   final ReaderBackgroundMenu menu;


   @Override
   public void onClick(View v) {
      this.menu.pickImage();
   }

   PickImageClickListener(ReaderBackgroundMenu menu) {
      this.menu = menu;
   }
}
