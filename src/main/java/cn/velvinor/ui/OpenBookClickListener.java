/*
 * Click listener for the shelf book popup. It dismisses the popup, opens the book at the
 * fragment's selectedIndex, and closes the book menu. selectedIndex must be a valid index into
 * books when the click arrives.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.slideview.shelf.ShelfFragment;

class OpenBookClickListener implements View.OnClickListener {
   final ShelfFragment owner;
   final PopupWindow popup;

   OpenBookClickListener(ShelfFragment fragment, PopupWindow window) {
      this.owner = fragment;
      this.popup = window;
   }

   @Override
   public void onClick(View view) {
      this.popup.dismiss();
      // The id is read at click time, so it follows any change to selectedIndex after the listener
      // was built.
      this.owner.openBook(this.owner.books[this.owner.selectedIndex].bookId);
      this.owner.bookMenu.close();
   }
}
