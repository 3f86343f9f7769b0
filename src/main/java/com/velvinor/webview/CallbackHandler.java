/*
 * Delivers results posted as Messages back to JavaScript. message.what is the key into the
 * handler's callbackMap that yields the callback id, and message.obj carries the result string.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
   final JsBridgeHandler handler;

   CallbackHandler(JsBridgeHandler handler) {
      this.handler = handler;
   }

   @Override
   public void handleMessage(Message message) {
      super.handleMessage(message);
      if(message != null) {
         Integer key = message.what;
         String callbackId = new String((String)this.handler.callbackMap.get(key));
         // Removing the entry makes each key usable only once.
         this.handler.callbackMap.remove(key);
         this.handler.callReturn(callbackId, (String)message.obj, "json".equals(this.handler.dataType));
      }

   }
}
