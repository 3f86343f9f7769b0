/*
 * Continues a JavaScript request after a confirmation step. A result of 1 proceeds to
 * handleNetData with the original params; any other result answers the callback with an empty
 * string, in JSON form when the handler's dataType is "json".
 */
package com.velvinor.webview;

import cn.velvinor.service.net.ResultCallback;

import org.json.JSONObject;

class ConfirmCallback implements ResultCallback {
   final String callbackId;
   final JSONObject params;
   final JsBridgeHandler handler;

   ConfirmCallback(JsBridgeHandler handler, String callbackId, JSONObject params) {
      this.handler = handler;
      this.callbackId = callbackId;
      this.params = params;
   }

   @Override
   public void onResult(int result) {
      if(1 == result) {
         this.handler.handleNetData(this.callbackId, this.params);
      } else {
         this.handler.callReturn(this.callbackId, "", "json".equals(this.handler.dataType));
      }

   }
}
