/*
 * Runs on the UI thread to hand a ChapterFilterThread's JSON result to its JavaScript callback.
 * The string is URL-encoded first and false is passed as the JSON flag; a null result is sent as
 * an encoded "[]".
 */
package com.velvinor.webview;

import cn.velvinor.service.util.CommonUtils;

class ResultRunnable implements Runnable {
   final String json;
   final ChapterFilterThread filterThread;

   ResultRunnable(ChapterFilterThread filterThread, String json) {
      this.filterThread = filterThread;
      this.json = json;
   }

   @Override
   public void run() {
      if(this.json != null) {
         this.filterThread.handler.callReturn(this.filterThread.callbackId, CommonUtils.encodeUrl(this.json), false);
      } else {
         this.filterThread.handler.callReturn(this.filterThread.callbackId, CommonUtils.encodeUrl("[]"), false);
      }

   }
}
