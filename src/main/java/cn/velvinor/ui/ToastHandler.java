/*
 * Main-thread Handler for ShelfFragment. For a message whose what is 0, it shows the message's obj
 * as a short toast on the fragment's activity, using ToastHelper.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.slideview.shelf.ShelfFragment;

public class ToastHandler extends Handler {
   final ShelfFragment owner;

   public ToastHandler(ShelfFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 0:
         // obj must be non-null, because toString() is called on it.
         ToastHelper.makeText(this.owner.activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
      default:
         super.handleMessage(message);
      }
   }
}
