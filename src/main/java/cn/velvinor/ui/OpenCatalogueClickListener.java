/*
 * Click listener that shows the selected book's chapter list. It dismisses the popup and builds a
 * catalogue URL that ends with the book id. It starts WebCategory with that URL and the book id as
 * extras, then closes the book menu. The book is found through the fragment's books array at
 * selectedIndex when the click happens.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.slideview.shelf.ShelfFragment;

class OpenCatalogueClickListener implements View.OnClickListener {
   final ShelfFragment owner;
   final PopupWindow popup;

   OpenCatalogueClickListener(ShelfFragment fragment, PopupWindow window) {
      this.owner = fragment;
      this.popup = window;
   }

   @Override
   public void onClick(View view) {
      this.popup.dismiss();
      Intent intent = new Intent();
      // The id is appended without encoding as the last query parameter.
      String catalogueUrl = "http://books.example/mobile/reader/mini/book/chapterList?eid=mini&book_id=" + this.owner.books[this.owner.selectedIndex].bookId;
      intent.setClass(this.owner.activity, WebCategory.class);
      Bundle bundle = new Bundle();
      // WebCategory receives the URL under the key "catalogueUrl" and the id under the key
      // "bookid".
      bundle.putString("catalogueUrl", catalogueUrl);
      bundle.putString("bookid", this.owner.books[this.owner.selectedIndex].bookId);
      intent.putExtras(bundle);
      this.owner.activity.startActivity(intent);
      this.owner.bookMenu.close();
   }
}
