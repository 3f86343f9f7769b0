/*
 * Holds JavaScript snippets queued per page url and keyed by name within each page, plus an
 * optional "refreshFlag" entry in the same inner map. When a WebView shows a page, runPendingJs
 * either reloads it once if the refresh flag is set, or runs and removes each queued script for
 * that url. The shared instance is created lazily in getInstance.
 */
package com.velvinor.webview;

import android.webkit.WebView;

import com.miverel.sunshinereader.logo.BookPaths;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsCommandQueue {
   private static JsCommandQueue instance = null;
   /**
    * The outer key is a page url, and each inner map goes from script key to script text; queuing
    * under an existing key replaces the earlier script.
    */
   private Map pendingScripts = new HashMap();

   public static JsCommandQueue getInstance() {
      if(instance == null) {
         instance = new JsCommandQueue();
      }

      return instance;
   }

   public void addPendingJs(String url, String key, String script) {
      Map scripts = (Map)this.pendingScripts.get(url);
      Map target = scripts;
      if(scripts == null) {
         target = new HashMap();
         this.pendingScripts.put(url, target);
      }

      target.put(key, script);
   }

   /**
    * Returns true once per setting of the flag: a "true" flag is cleared before returning, so the
    * next call returns false until setRefreshFlag sets it again.
    */
   public boolean consumeRefreshFlag(String url) {
      Map scripts = (Map)this.pendingScripts.get(url);
      if(scripts != null) {
         String flag = (String)scripts.get("refreshFlag");
         if(flag != null && flag.contentEquals("true")) {
            this.setRefreshFlag(url, false);
            return true;
         }
      }

      return false;
   }

   public void runPendingJs(WebView view, String url) {
      if(view != null) {
         // Map the knowledge page keys to the page URLs the scripts are queued under
         if(BookPaths.attentionKnowledgeUrl.contentEquals(url)) {
            url = "http://s.reader.example/mobile/reader/bs/knowledge/attention";
         } else if(BookPaths.collectKnowledgeUrl.contentEquals(url)) {
            url = "http://s.reader.example/mobile/reader/bs/knowledge/collect";
         } else if(BookPaths.latestKnowledgeUrl.contentEquals(url)) {
            url = "http://s.reader.example/mobile/reader/bs/knowledge/latest";
         } else if(BookPaths.hotKnowledgeUrl.contentEquals(url)) {
            url = "http://s.reader.example/mobile/reader/bs/knowledge/hotRank";
         }
         Map scripts = (Map)this.pendingScripts.get(url);
         if(scripts != null) {
            // A set refresh flag takes priority: the page reloads, and the queued scripts stay in
            // the map for a later call.
            if(true == this.consumeRefreshFlag(url)) {
               view.reload();
            } else {
               Iterator iterator = scripts.entrySet().iterator();
               while(iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry)iterator.next();
                  String script = (String)entry.getValue();
                  // Each script is removed as it runs, so a later call for the same url runs only
                  // the scripts queued after this one.
                  iterator.remove();
                  view.loadUrl("javascript:" + script);
               }
            }
         }
      }
   }

   public void setRefreshFlag(String url, boolean refresh) {
      // Null or empty urls are ignored; otherwise the url's inner map is created if it does not
      // exist yet.
      if(url != null && !url.contentEquals("")) {
         Map scripts = (Map)this.pendingScripts.get(url);
         Map target = scripts;
         if(scripts == null) {
            target = new HashMap();
            this.pendingScripts.put(url, target);
         }

         if(true == refresh) {
            target.put("refreshFlag", "true");
         } else {
            target.remove("refreshFlag");
         }
      }

   }
}
