/*
 * Runnable that shows a short toast on the fragment's activity. The unsupported-format message is
 * a fixed literal rather than a string resource.
 */
package cn.velvinor.ui;

import android.widget.Toast;

import cn.velvinor.slideview.shelf.ShelfFragment;

class UnsupportedFormatToast implements Runnable {
   final ShelfFragment owner;

   UnsupportedFormatToast(ShelfFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public void run() {
      ToastHelper.makeText(this.owner.activity, "对不起，不支持该格式", Toast.LENGTH_SHORT).show();
   }
}
