/*
 * Fetches, caches and serves the sort index web page. A request goes to a remote HTML parser
 * service, and SortIndexHandler receives the reply and calls parseSortData. Parsing queues
 * downloads for linked resources and writes the HTML into the page cache directory. A successful
 * parse records a per-user timestamp that isSortExpired checks against a 30-day window, and getUrl
 * serves the cached copy when it exists.
 */
package cn.velvinor.mini.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.net.BaseRequest;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.util.CommonUtils;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortIndexLoader implements WebPageController {
    /**
     * Caller's handler for the final result, set by requestSortIndex and possibly null.
     */
    private Handler handler = null;
    Context context;
    /**
     * Receives the network reply and calls back into parseSortData, saveSortTime and sendResult.
     */
    private Handler resultHandler = new SortIndexHandler(this);

    public SortIndexLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void release() {
    }

    /**
     * Does nothing when no caller handler was given, as with loadSortIndexIfNeeded. The message
     * carries the result in arg1 and leaves what at its default of 0.
     */
    void sendResult(int result) {
        if (this.handler != null) {
            Message msg = new Message();
            msg.arg1 = result;
            this.handler.sendMessage(msg);
        }
    }

    final void saveSortTime() {
        long cur_time = System.currentTimeMillis();
        // The key includes the user prefix, so each user has a separate timestamp.
        ReadingJoyApp.iydSys.putLong("SortDataTime" + UserSettings.getUserKeyPrefix(), cur_time);
    }

    // Expired when never saved or saved 30 days or more away from now
    private boolean isSortExpired() {
        long iLastSortTime = ReadingJoyApp.iydSys.getLong("SortDataTime" + UserSettings.getUserKeyPrefix(), 0L);
        long iCurSortTime = System.currentTimeMillis();
        // Math.abs makes a clock set backward by 30 days or more count as expired too.
        if (iLastSortTime == 0L || Math.abs(iCurSortTime - iLastSortTime) >= 2592000000L) {
            return true;
        }
        return false;
    }

    @Override
    public String getUrl() {
        String url;
        // The cached page is used only when its HTML file exists on disk; otherwise the remote
        // page is loaded.
        if (new File(BookPaths.pageCacheDir + "mobile/webview/sortIndex/sort_index.html").exists()) {
            url = BookPaths.sortIndexUrl;
            // If the configured URL contains this data path, it is replaced by the remote page.
            if (url.contains("/data/data/com.velvinor.reader.book661716"))
                url = "http://s.reader.example/mobile/webview/sortIndex?eid=mini";
        } else {
            url = "http://s.reader.example/mobile/webview/sortIndex?eid=mini";
        }
        return url;
    }

    public String appendCommonParams(Context context, String url) {
        String params = BookApiParams.buildQueryString(context, "");
        // Uses & when the URL already has a query and ? otherwise: "a?x=1" becomes "a?x=1&" plus
        // the params, and "a" becomes "a?" plus the params.
        if (url.contains("?")) {
            return url + "&" + params;
        } else {
            return url += "?" + params;
        }
    }

    public void requestSortIndex(Handler handler_) {
        // Overwrites any earlier handler, so only the latest caller gets the result.
        handler = handler_;
        UserRequest request = new UserRequest(this.context, this.resultHandler);
        // The sort index URL, with common params added, is URL-encoded and passed as the url value
        // of the parser service request.
        request.loadPage("http://s.reader.example/mobile/webServer/htmlParser?restypes=img&url=" +
                        CommonUtils.encodeUrl(appendCommonParams(this.context, "http://s.reader.example/mobile/webview/sortIndex?eid=mini")),
                10);
    }

    /**
     * Returns true only when the response has flag 1 and at least one HTML page is written; any
     * exception, such as a missing key, gives false.
     */
    public boolean parseSortData(Context context, String result) {
        boolean return_bool = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int i = jsonObject.optInt("flag");
            if (i == 1) {
                JSONObject json = jsonObject.getJSONObject("result");
                JSONArray resArray = json.getJSONArray("resource");
                for (int j = 0; j < resArray.length(); j++) {
                    String url = resArray.getJSONObject(j).getString("local");
                    String resUrl = resArray.getJSONObject(j).getString("href");
                    // Entries that resolve outside the cache directory are skipped and neither
                    // downloaded nor written.
                    if (!isInsideCacheDir(url)) {
                        continue;
                    }
                    String dir = url.substring(0, url.lastIndexOf("/") + 1);
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    File file = new File(BookPaths.pageCacheDir + url);
                    // Paths that are not under /img/ and not .js are always downloaded, .js files
                    // only when missing, and /img/ paths that are not .js are never queued.
                    if (((url.indexOf("/img/") == -1) && (!url.endsWith(".js"))) || ((url.endsWith(".js")) && (!file.exists()))) {
                        TaskManager.getInstance(context).addTask(20,
                                resUrl,
                                BookPaths.pageCacheDir + dir,
                                filename,
                                null,
                                new SortDownloadListener(this));
                    }
                }
                // Written only after every resource has been queued.
                JSONArray pageArray = json.getJSONArray("htmlData");
                for (int k = 0; k < pageArray.length(); k++) {
                    String pageResult = pageArray.getJSONObject(k).getString("html");
                    String pageUrl = pageArray.getJSONObject(k).getString("local");
                    if (!isInsideCacheDir(pageUrl)) {
                        continue;
                    }
                    if (CommonUtils.writeText(pageResult, BookPaths.pageCacheDir + pageUrl, false)) {
                        return_bool = true;
                        // Stops after the first page written, so any later htmlData entries are
                        // not written.
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
        return return_bool;
    }

    /**
     * Resolves both paths to canonical form and checks that the target starts with the base. For
     * example, a relative path of "../x" resolves outside the directory and returns false, and an
     * I/O error also returns false.
     */
    private static boolean isInsideCacheDir(String relative) {
        try {
            String basePath = new File(BookPaths.pageCacheDir).getCanonicalPath();
            // The trailing separator keeps a sibling such as "cache2" from matching a base of
            // "cache".
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(BookPaths.pageCacheDir + relative).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requests a new index only when the saved data has expired and a network type is reported.
     * Because it passes a null handler, the result is not delivered to anyone; only the timestamp
     * and cached files change.
     */
    public void loadSortIndexIfNeeded() {
        if (isSortExpired()) {
            if (BaseRequest.getNetworkType(this.context) != null)
                requestSortIndex(null);
        }
    }
}
