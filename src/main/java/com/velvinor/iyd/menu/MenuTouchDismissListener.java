/*
 * Closes the background menu when a touch on its root view ends. On ACTION_UP, if the
 * "TxtReaderCustomBg" fragment is present, it is removed and the back stack is popped. Every event
 * is consumed.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchDismissListener implements View.OnTouchListener {

   final ReaderBackgroundMenu menu;


   @Override
   public boolean onTouch(View view, MotionEvent event) {
      boolean result = true;
      if(event.getAction() == MotionEvent.ACTION_UP) {
         if(this.menu.isFragmentShowing()) {
            this.menu.dismissFragment();
            if(this.menu.getHostActivity() != null) {
               // Also drops the menu's back-stack entry; the check guards a detached menu.
               this.menu.getHostActivity().getSupportFragmentManager().popBackStack();
            }
         }
      }

      return result;
   }

   MenuTouchDismissListener(ReaderBackgroundMenu menu) {
      this.menu = menu;
   }
}
