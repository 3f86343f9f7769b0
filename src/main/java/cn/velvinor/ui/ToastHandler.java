package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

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
         ToastHelper.makeText(this.owner.activity, message.obj.toString(), 0).show();
      default:
         super.handleMessage(message);
      }
   }
}
