/*
 * Runs off the UI thread to reduce a list of requested chapter ids to those available locally for
 * the handler's current book. The result is posted to the UI thread as a JSON array string through
 * ResultRunnable, which returns it to the JavaScript callback. Books whose shelf path contains
 * /epub/ are checked by matching each id against the loaded chapter list and testing whether that
 * chapter's file exists. Other books are checked through the bookshelf manager. Missing input or
 * an exception yields "[]".
 */
package com.velvinor.webview;

import android.app.Activity;

import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.webreader.epub.Chapter;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChapterFilterThread extends Thread {
   final JSONObject request;
   final String callbackId;
   final JsBridgeHandler handler;

   ChapterFilterThread(JsBridgeHandler handler, JSONObject request, String callbackId) {
      this.handler = handler;
      this.request = request;
      this.callbackId = callbackId;
   }

   @Override
   public void run() {
      try {
         JSONArray requested = this.request.optJSONArray("data");
         JSONArray available = new JSONArray();
         // Each early exit still posts "[]", so the JavaScript callback receives an answer.
         if(requested == null) {
            ((Activity)this.handler.context).runOnUiThread(new ResultRunnable(this, "[]"));
            return;
         }
         if(this.handler.url == null || this.handler.url.equals("")) {
            ((Activity)this.handler.context).runOnUiThread(new ResultRunnable(this, "[]"));
            return;
         }
         String bookPath = BookshelfManager.getInstance(this.handler.context).getBookUrl(this.handler.url);
         if(bookPath == null || bookPath.equals("")) {
            ((Activity)this.handler.context).runOnUiThread(new ResultRunnable(this, "[]"));
            return;
         }
         if(!bookPath.contains("/epub/")) {
            for(int index = 0; index < requested.length(); index++) {
               String chapterId = requested.getString(index);
               if(BookshelfManager.getInstance(this.handler.context).isChapterFileValid(this.handler.url, chapterId)) {
                  available.put(chapterId);
               }
            }
         } else {
            // EPUB books: a chapter is available when its file exists on disk
            List chapters = BookshelfManager.loadChapters(this.handler.url);
            // A null or empty chapter list leaves the result empty.
            if(chapters != null && !chapters.isEmpty()) {
               int length = requested.length();
               for(int index = 0; index < length; index++) {
                  // Ids are compared as strings, so a numeric entry such as 12 matches a chapter
                  // whose id is "12".
                  String chapterId = requested.get(index).toString();
                  int position = 0;
                  // Linear scan for the first chapter with this id. If that chapter's file is
                  // missing, the id is dropped without checking later chapters. An id with no
                  // matching chapter adds nothing. For example, a request of ["a","b"] where only
                  // a's file exists gives ["a"].
                  while(position < chapters.size()) {
                     Chapter chapter = (Chapter)chapters.get(position);
                     if(!chapterId.equals(chapter.id)) {
                        position++;
                        continue;
                     }
                     String path = chapter.path;
                     if(new File(path).exists()) {
                        available.put(chapterId);
                     }
                     break;
                  }
               }
            }
         }
         String json = available.toString();
         ((Activity)this.handler.context).runOnUiThread(new ResultRunnable(this, json));
      } catch (Exception e) {
         ((Activity)this.handler.context).runOnUiThread(new ResultRunnable(this, "[]"));
         e.printStackTrace();
      }
   }
}
