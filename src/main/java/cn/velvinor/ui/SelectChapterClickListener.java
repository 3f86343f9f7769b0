/*
 * Click listener that dismisses the popup and passes the fragment's current selectedIndex to
 * ShelfFragment.selectChapter. Unlike the open and catalogue listeners, it does not close the book
 * menu itself.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.slideview.shelf.ShelfFragment;

class SelectChapterClickListener implements View.OnClickListener {
   final ShelfFragment owner;
   final PopupWindow popup;

   SelectChapterClickListener(ShelfFragment fragment, PopupWindow window) {
      this.owner = fragment;
      this.popup = window;
   }

   @Override
   public void onClick(View view) {
      this.popup.dismiss();
      ShelfFragment.selectChapter(this.owner, this.owner.selectedIndex);
   }
}
