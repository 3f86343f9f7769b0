/*
 * Listens to book unpacking. At the "end" stage it saves the unpacked book to the shelf with the
 * cover path extracted earlier, and it opens the chapter named by select_chapter when the
 * request's action was chapter_read.
 */
package com.velvinor.webview;

import cn.velvinor.service.shelf.BookshelfManager;
import com.velvinor.epub.CoverInfo;
import cn.velvinor.webreader.unpack.model.BookInfo;
import cn.velvinor.webreader.unpack.UnpackListener;

class ChapterDownloadCallback implements UnpackListener {
   final CoverInfo coverResult;
   final DownloadCompleteListener downloadListener;

   ChapterDownloadCallback(DownloadCompleteListener downloadListener, CoverInfo coverResult) {
      this.downloadListener = downloadListener;
      this.coverResult = coverResult;
   }

   @Override
   public void onProgress(int current, int total) {
   }

   @Override
   public void onStage(String stage, BookInfo bookInfo) {
      if("end".equals(stage)) {
         this.downloadListener.handler.saveBookToShelf(bookInfo, this.coverResult.coverPath);
         // These params belong to the DownloadCompleteListener that created this callback, so the
         // original request decides whether reading starts right after unpacking.
         if("chapter_read".equals(this.downloadListener.params.optString("action"))) {
            BookshelfManager.getInstance(this.downloadListener.handler.context).openChapter(this.downloadListener.handler.url, this.downloadListener.params.optString("select_chapter"), false);
         }
      }

   }
}
