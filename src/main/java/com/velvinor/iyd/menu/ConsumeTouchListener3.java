/*
 * Consumes every touch on the font menu's bottom panel, so taps there go no further.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener3 implements View.OnTouchListener {

   final ReaderFontMenu menu;


   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return true;
   }

   ConsumeTouchListener3(ReaderFontMenu menu) {
      this.menu = menu;
   }
}
