/*
 * Handles a book file download for a JsBridgeHandler. State 128 shows a toast. State 130 extracts
 * the cover from the downloaded file, located at baseUrl plus the task's file name, then unpacks
 * that file into the epub path derived from the handler's url. Unpacking reports back through
 * ChapterDownloadCallback, which carries the extracted cover and this listener's handler and
 * params.
 */
package com.velvinor.webview;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.epub.CoverInfo;
import cn.velvinor.webreader.unpack.BookManager;

import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONObject;

class DownloadCompleteListener implements DownloadCallback {
   final String baseUrl;
   final JSONObject params;
   final JsBridgeHandler handler;

   DownloadCompleteListener(JsBridgeHandler handler, String baseUrl, JSONObject params) {
      this.handler = handler;
      this.baseUrl = baseUrl;
      this.params = params;
   }

   @Override
   public void onStateChanged(DownloadTask task) {
      if(130 == task.getTaskState()) {
         this.handler.showToast("下载完成");
         String epubPath = BookPaths.getEpubPath(this.handler.url);
         // The cover is extracted before unpacking starts, so the callback already holds the cover
         // path when the end stage arrives.
         CoverInfo cover = EpubCoverExtractor.extractCover(this.baseUrl + task.getFileName(), BookPaths.coverCacheDir);
         BookManager.getInstance(ReadingJoyApp.iydApp).unpackBook(this.baseUrl + task.getFileName(), epubPath, true, new ChapterDownloadCallback(this, cover));
      } else if(128 == task.getTaskState()) {
         this.handler.showToast("开始下载");
      }

   }

   @Override
   public void onTaskCreated(DownloadTask task) {
   }

   @Override
   public boolean onNotificationClick(DownloadTask task) {
      return false;
   }
}
