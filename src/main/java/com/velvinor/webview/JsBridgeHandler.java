/*
 * Bridges calls from page JavaScript to native features. handleCall parses a JSON message with
 * apiName, handlerId and params, acknowledges it through ifs.bridge.accepted(), and routes link_to
 * and native_call requests; native_call is routed again by its appFunc name to theme CSS, chapter
 * checks, network fetches, downloads, payment, chapter reading and sharing. Results go back
 * through callReturn, which calls ifs.bridge.ready() and then ifs.bridge.callreturn with the
 * handlerId. The static create methods replace the shared instance on every call and set context,
 * webView and url, which the handlers need before handleCall runs.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.net.UserVerifier;
import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.unpack.model.BookInfo;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ShelfBookInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {

    /**
     * Builds a new bridge, stores it in the static instance and fills in its context, fragment,
     * web view and start URL; any earlier instance is simply replaced.
     */
    public static JsBridgeHandler create(Context context, Fragment fragment, WebView webView, String starturl)
    {
        instance = new JsBridgeHandler();

        if(instance != null)
        {
            instance.context = context;
            // The start URL is kept because handleIydeDownload derives its download path from it.
            instance.url = starturl;
            instance.fragment = fragment;
            instance.webView = webView;
        }

        return instance;
    }

    public static JsBridgeHandler createWithoutFragment(Context context,WebView webView, String starturl)
    {
        // Same as create with a null fragment; none of the methods in this class read the
        // fragment.
        return JsBridgeHandler.create(context,null,webView,starturl);
    }


    /**
     * Holds the bridge from the latest create call; every call overwrites it.
     */
    public static JsBridgeHandler instance = null;
    Context context;
    WebView webView;
    Fragment fragment;
    String url;

    /**
     * Set by handleNetData from the request's dataType and used to decide whether callReturn
     * treats a result as JSON; until a request sets it, results go back as strings.
     */
    String dataType = "";
    DownloadTask downloadTask = null;
    final String dataFormat = "json";
    final int dataRequestCode = 101;
    /**
     * A CallbackHandler bound to this bridge; it is passed to each UserRequest, and showToast
     * posts its work through it.
     */
    Handler handler;
    /**
     * Maps the int key given to request.loadPage to the handlerId waiting for that result; it is
     * created on first use.
     */
    Map callbackMap = null;



    public JsBridgeHandler()
    {
        handler = new CallbackHandler(this);
    }




    /**
     * Adds a book to the local shelf only when its bookId is not stored yet: one row is inserted
     * into the mybooks table and a matching BookInfo2 goes to ShelfManager. A null book does
     * nothing.
     */
    void saveBookToShelf(BookInfo book, String bookurl)
    {
        if(book != null) {
            ShelfBookInfo bookinfo = new ShelfBookInfo();
            bookinfo.bookId = book.bookId;
            bookinfo.bookName = book.bookName;
            bookinfo.url = bookurl;
            bookinfo.author = book.author;
            bookinfo.status = book.status;
            bookinfo.icon = book.icon;

            if (BookshelfManager.existsByBookId(bookinfo.bookId) == false) {
                // The current time in milliseconds, as text, fills the date column.
                String currentTime = Long.valueOf(System.currentTimeMillis())
                        .toString();
                // Values follow the column order of the INSERT below: fixed category text,
                // category id and star level, the EPUB path in the url column, the user key prefix
                // in userid, a pinyin name, and the book URL in the icon column.
                Object[] objs = {bookinfo.bookId, bookinfo.bookName,
                        bookinfo.author, bookinfo.status,
                        "都市","6", "0",
                        BookPaths.getEpubPath(bookinfo.bookId), currentTime,
                        UserSettings.getUserKeyPrefix(),
                        BookNameUtil.getPinyinName(bookinfo.bookName, 100),
                        "0", bookinfo.url, "1", "0","未分类","" };
                BookDao bookDao = BookDao
                        .getInstance(ReadingJoyApp.iydApp);
                // The DAO is opened just for this single insert and closed right after it.
                bookDao.open();
                bookDao.execSql(
                        "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                        objs);
                bookDao.close();
                // The in-memory shelf entry mirrors the new row: position 0, unread, one chapter,
                // and the same EPUB path and URL.
                BookInfo2 myBook = new BookInfo2();
                myBook.bookId = bookinfo.bookId;
                myBook.name = bookinfo.bookName;
                myBook.author = bookinfo.author;
                myBook.bookStatus = bookinfo.status;
                myBook.position = 0;
                myBook.coverUrl = BookPaths.getEpubPath(bookinfo.bookId);
                myBook.lastReadTime = System.currentTimeMillis();
                myBook.isRead = 0;
                myBook.description = "都市";
                myBook.icon = bookinfo.url;
                myBook.chapterCount = 1;
                myBook.tag = "未分类";
                ShelfManager.getInstance(ReadingJoyApp.iydApp).addBook(myBook);
            }
        }
    }


    // 先通知页面桥已就绪，再把结果回传给 js 回调；isJSON 为 true 时结果按 js 字面量传入，否则按字符串传入
    void callReturn(String uuid, String result, boolean isJSON) {

        // Null handlerId or result become empty strings, so toJsStringLiteral never receives null.
        if(uuid == null)
        {
            uuid = "";
        }

        if(result == null)
        {
            result = new String("");
        }

        webView.loadUrl("javascript:" + "ifs.bridge.ready()");
        if(isJSON) {
            String jsonArg = result.length() == 0 ? "" : "JSON.parse(" + toJsStringLiteral(result) + ")";
            webView.loadUrl("javascript:"
                    + "ifs.bridge.callreturn(" + toJsStringLiteral(uuid) + "," + jsonArg + ")");
        }
        else
        {
            webView.loadUrl("javascript:"
                    + "ifs.bridge.callreturn(" + toJsStringLiteral(uuid) + "," + toJsStringLiteral(result) + ")");
        }
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '+' || c == '/' || c == '=') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Recognises no screen and always returns false, so a view_to call is reported as unhandled
     * and WebViewListenerImpl passes it on to JsBridge.
     */
    private boolean handleViewTo(String screenName, JSONObject data) {
        return false;
    }

    /**
     * Opens data.href in the web view. A javascript: href runs as it is; any other href gets ? or
     * & appended, then either goes through UserVerifier when no user key prefix is stored, or has
     * the BookApiParams query string appended and passed through passThrough before loading.
     * Example: page?id=3 becomes page?id=3& followed by the query string. Returns true even for an
     * empty href, because optString gives "" and not null for a missing key.
     */
    private boolean handleLink(JSONObject data) {
        String url = data.optString("href");
        if (url != null) {
            if (url.startsWith("javascript:")) {
                webView.loadUrl(url);
            }
            else {
                String newurl = null;
                if(url.contains("?") ) {
                    newurl = url + "&";
                }
                else
                {
                    newurl = url + "?";
                }


                // With an empty user key prefix the URL is not loaded here; UserVerifier starts
                // and UrlLoadCallback receives newurl.
                if("".equals(UserSettings.getUserKeyPrefix()))
                {
                    UserVerifier verifier = new UserVerifier(context, new UrlLoadCallback(this, newurl));
                    verifier.verify();
                }
                else
                {
                    String callbackUrl = BookApiParams.passThrough(newurl + BookApiParams.buildQueryString(context, ""));
                    webView.loadUrl(callbackUrl);
                }
            }
            return true;
        }

        return false;
    }

    // 在主线程弹出提示，下载回调可在任意线程调用
    void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadUrlOnUi(final String url) {
        ((Activity)context).runOnUiThread(new LoadUrlRunnable(this, url));
    }


    /**
     * Shares the sharetext field of the call's data object as plain text through ShareHelper's
     * default share.
     */
    private void handleShare(JSONObject json)
    {
        JSONObject data = json.optJSONObject("data");
        String sharetext = data.optString("sharetext");

        ShareHelper.shareTextDefault(context,sharetext,null);
    }


    /**
     * Routes a native_call by its appFunc name. It returns true when the name is known and false
     * for an empty or unknown name, so the caller can fall back. load_theme_css answers at once;
     * other handlers reply later or not at all.
     */
    private boolean handleNativeCall(String callbackUrl, JSONObject json) {
        String appFunction = json.optString("appFunc");
        if (appFunction != null && !"".equals(appFunction)) {
            if ("load_theme_css".equals(appFunction)) {
                JSONArray cssJSONArray = new JSONArray();
                String cssString = "";

                // A skin number above 0 selects the theme CSS file, but only if that file exists;
                // in every other case url is empty.
                int skinNum = ReadingJoyApp.iydSys.getInt("skinNum",0);

                JSONObject cssobj = new JSONObject();
                try {
                    cssobj.put("id","theme");
                    cssobj.put("type","text/css");

                    if(skinNum > 0 ) {
                        java.io.File file = new java.io.File(BookPaths.themeCssFile);
                        if(file != null && file.exists()) {
                            // The current time is added as v so each answer carries a new URL, and
                            // the page does not reuse a cached stylesheet.
                            cssobj.put("url", "content://com.velvinor.reader.book661716.fileProvider" + BookPaths.themeCssFile + "?v=" + System.currentTimeMillis());
                        }
                        else
                        {
                            cssobj.put("url", "");
                        }
                    }
                    else
                    {
                        cssobj.put("url", "");
                    }

                    cssJSONArray.put(cssobj);
                    // The one-element array is Base64-encoded with flags 2 and returned as a plain
                    // string, so the page must decode it. Example:
                    // [{"id":"theme","type":"text/css","url":""}] goes out as Base64 text.
                    cssString = CommonUtils.base64EncodeWithFlags(cssJSONArray.toString(), 2);

                    callReturn(callbackUrl,cssString,false);
                }
                catch (JSONException e)
                {
                }

            } else if ("chapter_is_exists".equals(appFunction)) {
                handleChapterExists(callbackUrl, json);

            } else if ("exist_auto_bookmark".equals(appFunction)) {
                handleAutoBookmark(callbackUrl, json);

            } else if ("get_net_data".equals(appFunction)) {
                handleNetData(callbackUrl, json);

            } else if ("iyde_download".equals(appFunction)) {
                // iyde_download saves under a path derived from the start URL; download fetches an
                // APK, after an optional confirmation.
                handleIydeDownload(json);

            } else if ("download".equals(appFunction)) {
                handleDownload(json);

            } else if ("pay".equals(appFunction)) {
                handlePay(callbackUrl, json);

            } else if ("chapter_read".equals(appFunction)) {
                // 阅读本章
                handleChapterRead(json);

            } else if ("share".equals(appFunction)) {
                // 分享
                handleShare(json);

            }
            else if ("go_bookorder".equals(appFunction)) {
                // go_bookorder takes the same path as pay.
                handlePay(callbackUrl, json);
            }
            else {
                return false;
            }

            // Every known name reaches this line, so true means the call was recognised, not that
            // it finished.
            return true;
        }

        return false;
    }


    /**
     * Queues the URL with TaskManager into the .apkdownload folder under the base directory, and
     * gives ApkDownloadListener that same folder.
     */
    void downloadApk(String url)
    {
        String saveDir = BookPaths.baseDir + ".apkdownload/";
        TaskManager.getInstance(context).addTask(url, saveDir, new ApkDownloadListener(this, saveDir));
    }

    /**
     * Downloads data.url as an APK, asking first when pop_confirm is true. The dialog cannot be
     * cancelled by back or outside taps, so one of its two buttons must be pressed; OK starts the
     * download through DialogOkListener. Missing data does nothing.
     */
    private void handleDownload(JSONObject json) {
        JSONObject jsonParam = json.optJSONObject("data");
        if (jsonParam == null) {
            return;
        }
        String url = jsonParam.optString("url");
        if(jsonParam.optBoolean("pop_confirm", false)){
            Dialog alertDialog = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            String message = jsonParam.optString("pop_content", "确认下载");
            if(message != null){
                builder.setMessage(message);
            }
            builder.setPositiveButton(R.string.str_common_btn_ok, new DialogOkListener(this, url));
            builder.setNegativeButton(R.string.str_common_cancel, new DismissClickListener2(this));
            alertDialog = builder.create();
            alertDialog.show();
        }
        else{
            downloadApk(url);
        }
    }

    /**
     * Opens BookDownLoad for the given bookId and packOrder, plus onChapterId (empty when absent),
     * with webview and getbookinfo set and hidecanval cleared. From an Activity it starts for a
     * result with request code 1020; any other context starts it plainly. A missing bookId or
     * packOrder only prints the stack trace, and the method returns true either way.
     */
    private boolean handlePay(String functionID, JSONObject json) {
        JSONObject jsonParam = json.optJSONObject("data");

        try {
            String bookId = jsonParam.getString("bookId");
            String packOrder = jsonParam.getString("packOrder");
            String chapterId = jsonParam.optString("onChapterId");

            Bundle argsBundle = new Bundle();
            argsBundle.putString("bookid", bookId);
            argsBundle.putString("packorder", packOrder);
            argsBundle.putString("chapterid", chapterId);
            argsBundle.putBoolean("webview", true);
            argsBundle.putBoolean("hidecanval", false);
            argsBundle.putBoolean("getbookinfo", true);

            Intent intent = new Intent();
            intent.putExtras(argsBundle);
            intent.setClass(context, BookDownLoad.class);

            if(context instanceof FragmentActivity) {
                ((FragmentActivity)context).startActivityForResult(intent,1020);
            }
            else if(context instanceof  Activity){
                ((Activity)context).startActivityForResult(intent,1020);
            }else {
                context.startActivity(intent);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs the chapter check on a new ChapterFilterThread so this call returns at once; the thread
     * gets this bridge, the request and the handlerId to answer.
     */
    private void handleChapterExists(String callbackUrl, JSONObject json) {
        ChapterFilterThread chapterFilterThread = new ChapterFilterThread(this, json, callbackUrl);
        chapterFilterThread.start();
    }

    /**
     * Downloads data.url into the download path derived from the bridge's start url, not from the
     * downloaded URL. DownloadCompleteListener receives that path and the request data. Missing
     * data does nothing.
     */
    private void handleIydeDownload(JSONObject json) {
        JSONObject jsonParam = json.optJSONObject("data");
        if (jsonParam == null) {
            return;
        }
        String url = jsonParam.optString("url");
        String filePath = BookPaths.getDownloadPath(this.url);
        TaskManager.getInstance(context).addTask(url, filePath,
                new DownloadCompleteListener(this, filePath, jsonParam));
    }

    /**
     * Always answers the string "true" without checking anything.
     */
    private void handleAutoBookmark(String callbackUrl, JSONObject json) {
        callReturn(callbackUrl, String.valueOf(true), false);
    }

    /**
     * Tries to open bookid at chapterid from the shelf. When openChapter returns false,
     * BookDownLoad starts with action "read", packorder "0" and hidecanval set. On success the
     * visible shelf page is updated, and a refresh broadcast restricted to this app's package is
     * sent. Missing data or bookid only prints the exception.
     */
    private void handleChapterRead(JSONObject json) {
        try {
            JSONObject jsonParam = json.getJSONObject("data");
            String bookId = jsonParam.getString("bookid");
            String cid = jsonParam.optString("chapterid");

            boolean result = BookshelfManager.getInstance(context).openChapter(bookId, cid, false);

            if (!result) {
                Bundle argsBundle = new Bundle();
                argsBundle.putString("bookid", bookId);
                argsBundle.putString("packorder", "0");
                argsBundle.putString("chapterid", cid);
                argsBundle.putBoolean("webview", true);
                argsBundle.putBoolean("hidecanval", true);
                argsBundle.putBoolean("getbookinfo", true);
                argsBundle.putString("action", "read");

                Intent intent = new Intent();
                intent.putExtras(argsBundle);
                intent.setClass(context, BookDownLoad.class);
                context.startActivity(intent);
            } else {
                if (BookShelfPage.currentInstance != null) {
                    BookShelfPage.currentInstance.onUpdate();
                }
                Intent readIntent = new Intent("com.readingjoy.refresh_latest_read_book_data");
                readIntent.setPackage(context.getPackageName());
                context.sendBroadcast(readIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches data.url for the page and answers later by handlerId. With no user key prefix it
     * first runs UserVerifier with a ConfirmCallback holding the request, and answers empty at
     * once if verify returns false. Otherwise the URL gets the BookApiParams query string after &
     * or ?, and the handlerId is stored in callbackMap under the key passed to loadPage.
     */
    final void handleNetData(final String callbackUrl, JSONObject json) {
        try {
            if ("".equals(UserSettings.getUserKeyPrefix())) {
                UserVerifier verifier = new UserVerifier(context, new ConfirmCallback(this, callbackUrl, json));
                if (!verifier.verify()) {
                    callReturn(callbackUrl, "", "json".equals(dataType));
                }
            } else {
                JSONObject params = json.getJSONObject("data");
                String url = params.getString("url");
                // Kept on the bridge; the isJSON choice of every callReturn below is taken from
                // it.
                dataType = params.optString("dataType", "");

                UserRequest request = new UserRequest(context, handler);
                // An empty url answers at once with an empty result.
                if (url == null || "".equals(url)) {
                    callReturn(callbackUrl, "", "json".equals(dataType));
                } else {
                    String uri = null;
                    if (url.contains("?")){
                        uri = url + BookApiParams.buildQueryString(context, "&");
                    } else {
                        uri = url + BookApiParams.buildQueryString(context, "?");

                    }
                    if (callbackMap == null) {
                        callbackMap = new HashMap();
                    }
                    // The key is the millisecond clock truncated to int, so it may be negative.
                    int key = (int) System.currentTimeMillis();
                    callbackMap.put(key, callbackUrl);
                    request.loadPage(uri, key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Missing data or url still answers the page with an empty result, so its callback is
            // not left waiting.
            callReturn(callbackUrl, "", "json".equals(dataType));
        }
    }

    // ---------------

    public boolean handleCall(String message) {
        // Entry point for a page message: it acknowledges with ifs.bridge.accepted() before
        // parsing, requires apiName and handlerId, and routes by apiName. Returns false for
        // unknown names, unhandled calls or bad JSON so the caller can pass the message elsewhere.
        try {
            webView.loadUrl("javascript:" + "ifs.bridge.accepted()");
            JSONObject json = new JSONObject(message);

            // param validation
            String apiNme = json.getString("apiName");
            String uuid = json.getString("handlerId");
            // params may be absent, and optJSONObject then gives null.
            JSONObject data = json.optJSONObject("params");

            if ("link_to".equals(apiNme)) {
                return handleLink(data);
            } else if ("view_to".equals(apiNme)) {
                return handleViewTo(data.optString("screen"), data);
            } else if ("native_call".equals(apiNme)) {
                return handleNativeCall(uuid, data);
            } else {
                return false;
            }

        } catch (JSONException e) {
            return false;
        }

    }

}
