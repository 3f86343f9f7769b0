/*
 * Wraps another scroll-changed listener for a PopupWindow. Each scroll event is forwarded only
 * while the WeakReference read reflectively through popupField from that window still points to an
 * object.
 */
package com.velvinor.webview;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
   final MenuPopup menuPopup;
   final Field popupField;
   final PopupWindow popupWindow;
   final ViewTreeObserver.OnScrollChangedListener scrollListener;

   PopupScrollListener(MenuPopup menuPopup, Field popupField, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener scrollListener) {
      this.menuPopup = menuPopup;
      this.popupField = popupField;
      this.popupWindow = popupWindow;
      this.scrollListener = scrollListener;
   }

   @Override
   public void onScrollChanged() {
      // If the field cannot be accessed, the event is dropped and the stack trace is printed.
      try {
         // Only forward the event while the referenced view is still alive
         WeakReference reference = (WeakReference)this.popupField.get(this.popupWindow);
         if(reference != null && reference.get() != null) {
            this.scrollListener.onScrollChanged();
         }
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }

   }
}
