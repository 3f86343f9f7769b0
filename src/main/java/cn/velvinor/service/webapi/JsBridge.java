/*
 * Connects web pages shown in a WebView to native app features: a page sends a JSON call
 * description to dispatchApiCall, which reads its apiName and routes it to a link load (link_to),
 * a screen change (handleViewTo) or a native function (handleJsAction). Native functions open
 * books through shelf database lookups, share to social platforms, save drafts, read and write
 * preferences and trigger updates or downloads, and some answer the page by running JavaScript
 * through callJsReturn or loadUrl. One shared instance serves all pages, and the static activity
 * field holds the activity most recently passed to getInstance, which every handler uses to start
 * screens, show toasts and reach services. After every call whose JSON parses, dispatchApiCall
 * tells the page the call was accepted.
 */
package cn.velvinor.service.webapi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.update2.UpdateManager;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.update.model.Patch;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.SwitchUser;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.ui.WebCategory;
import cn.velvinor.ui.WebCharts;
import cn.velvinor.ui.WebComment;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfoCache;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.recharge.RechargeActivity;
import com.velvinor.tabview.util.ShareBridge;
import com.velvinor.user.RecommendFriends;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import com.velvinor.webview.JsCommandQueue;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.downloadPdfLib;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与原生功能之间的桥接
 */
public class JsBridge {

    /**
     * Single shared bridge, created lazily on the first getInstance call and reused afterwards.
     */
    public static JsBridge instance = null;
    /**
     * Static, so every method of the shared instance acts on whichever activity was passed to
     * getInstance last, even if the call came from a WebView in another screen.
     */
    static Activity activity;

    /**
     * Updates the activity before returning the instance, so callers must go through here each
     * time their activity changes; an earlier activity is replaced, not kept alongside.
     */
    public static JsBridge getInstance(Activity activity) {
        JsBridge.activity = activity;
        if (instance == null) {
            instance = new JsBridge();
        }
        return instance;
    }

    private String appendCommonParams(String url) {
        String result = "";
        if (url != null && !"".equals(url)) {
            result = url;
            if (!result.startsWith(BookPaths.getFileUrlPrefix())) { //本地书籍上架不需要拼加参数
                if (result.contains("?")) {
                    result += "&" + BookApiParams.buildQueryString(activity, "");
                } else {
                    result += "?" + BookApiParams.buildQueryString(activity, "");
                }
            }
        }
        return result;
    }

    /**
     * Casts the context to Activity to start the user-switch screen, so it must be given an
     * activity.
     */
    private void openSwitchUser(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SwitchUser.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Shows the share success toast only when errorCode is 0 and the subject is non-empty and not
     * "book_comment"; any other combination shows nothing.
     */
    final void showShareToast(WebView view, int errorCode, String subject, String bookId, Context context) {
        if (subject != null && !subject.equals("") && !subject.equals("book_comment")) {
            if (errorCode == 0) {// 分享成功
                ToastHelper.makeText(activity, R.string.str_common_share_prompt, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 处理view_to 的页面跳转
     */
    private void handleViewTo(WebView view, String screen,
                              JSONObject object) throws JSONException {
        // Screens that only fill this intent fall through to the shared start at the end with
        // FLAG_ACTIVITY_CLEAR_TOP; the others start their own activity or panel and return early.
        // A null or empty screen, "user_login" and unknown screens do nothing.
        Intent intent = new Intent();
        if (screen != null && !screen.equals("")) {
            if ("user_login".equals(screen)) {
                return;
            } else if ("search".equals(screen)) {//搜索框
                String keyword = object.optString("keyword");
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                // The keyword and view id travel in the bundle to HomeActivity, which decides what
                // to show from them.
                bundle.putInt("viewId", 3);
                intent.putExtras(bundle);
                intent.setClass(activity, HomeActivity.class);
            } else if ("web_bookbrief".equals(screen)) {
                //网页图书目录，然后跳到原生的图书详情界面
                String catalogueUrl = object.getString("url");
                // getString throws JSONException when a key is missing; it propagates to
                // dispatchApiCall, which then skips the accepted() notification.
                String bookid = object.getString("bookid");
                String catalogue_url = object.getString("catalogue_url");
                String bookname = object.getString("bookname");
                intent.setClass(activity, bookinfo.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", catalogueUrl);
                bundle.putString("bookid", bookid);
                bundle.putString("catalogueUrl", catalogue_url);
                bundle.putString("bookname", bookname);
                intent.putExtras(bundle);

            } else if ("classify_booklist".equals(screen)) {//二级分类列表
                String url = object.optString("url");
                String tabId = object.optString("tabId");
                String sortId = object.optString("sortId");
                String rankId = object.optString("rankId");
                // optString yields empty strings for missing keys, so this screen never fails on
                // absent fields; the bundle either goes to a WebCharts fragment in the current
                // activity's second-screen container or, when that container is absent, rides
                // along to HomeActivity.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("tabId", tabId);
                bundle.putString("sortId", sortId);
                bundle.putString("rankId", rankId);
                // 只有首页有二级页面容器，其他页面带上参数回到首页，首页显示时打开
                if (activity.findViewById(R.id.fragment_second_screens_container) != null) {
                    ((IydBaseActivity) activity).removeAndAddSecondScreen(WebCharts.class, "fragment_web_charts", true, bundle);
                } else {
                    activity.startActivity(new Intent(activity, HomeActivity.class).putExtras(bundle));
                }
                return;
            } else if ("software_setting".equals(screen)) {
                // getInt throws when default_tab is missing or not numeric, so no settings screen
                // opens in that case.
                int default_tab = object.getInt("default_tab");
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("default_tab", default_tab);
                intent.putExtras(bundle);
                intent.setClass(activity, SoftWareSetting.class);
                activity.startActivity(intent);
                return;
            } else if ("invite_friends".equals(screen)) {
                // Uses FLAG_ACTIVITY_NEW_TASK instead of the CLEAR_TOP flag used for the screens
                // that fall through.
                intent = new Intent(activity, RecommendFriends.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            } else if (screen.equals("book_comment")) {// 书籍评论
                String url = object.getString("url");
                String bookId = object.getString("bookid");
                Intent commentIntent = new Intent();
                commentIntent.setClass(activity, WebComment.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("bookid", bookId);
                commentIntent.putExtras(bundle);
                activity.startActivity(commentIntent);
                return;
            } else if (screen.equals("web_bookcategory")) {// 书籍目录
                String url = object.getString("url");
                String bookId = object.getString("bookid");
                intent.setClass(activity, WebCategory.class);
                Bundle bundle = new Bundle();
                // The page URL is stored under "catalogueUrl", the key the category screen reads,
                // not under "url".
                bundle.putString("catalogueUrl", url);
                bundle.putString("bookid", bookId);
                intent.putExtras(bundle);
            } else if ("topic_comment".equals(screen) || "knowledge_comment".equals(screen) || "knowledge_reply".equals(screen) || "custom_comment".equals(screen)) {// 评论页面
                // The four comment screens open in an in-page WebUrlPanel bound to this bridge and
                // the calling WebView rather than in a new activity.
                String links = object.getString("url");
                new WebUrlPanel(this, activity, screen, links, view).showAtOffset(0);
                return;
            } else {
                return;
            }
            // Reached only by search, web_bookbrief and web_bookcategory; CLEAR_TOP brings an
            // existing instance of the target to the top instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    // 保存书籍的评论和评分
    private void saveBookCommentScore(String comment, int score, String bookId) {
        // Writes the rating and comment onto the current user's row for the book, then asks
        // ShelfManager to reload that book so shelf views see the change; any failure is printed
        // and the save is dropped.
        BookDao dao = BookDao.getInstance(activity);
        try {
            dao.open();
            // An empty or null comment is replaced with the default comment string from resources
            // before saving.
            if (comment == null || comment.contentEquals("")) {
                comment = activity.getText(R.string.str_shelf_default_comment).toString();
            }
            // The score is turned into text for the bind arguments; the user column is matched
            // against the current user key prefix.
            dao
                    .execSql(
                            "UPDATE mybooks SET starlevel=? , comment=? where bookid=? and userid=?;",
                            new String[]{score + "", comment, bookId,
                                    UserSettings.getUserKeyPrefix()});
            dao.close();
            ShelfManager.getInstance(activity).updateBookById(bookId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses a reader by the path: ".pdf" (any case) goes to MuPDF, ".epub" to WebReaderActivity
     * with the path as data, paths inside the network epub folder to WebReaderActivity with only
     * the book id, and everything else to ReaderActivity. An empty path or the books directory
     * itself opens nothing, which is how lookups that found no row end.
     */
    private void openBookFile(String bookName, String bookPath, String bookId) {
        if (bookPath != null && !"".equals(bookPath) && !bookPath.equals(BookPaths.booksDir + "")) {
            BookReadMarker bookReadMarker = new BookReadMarker(activity);
            if (bookPath.toLowerCase().endsWith(".pdf")) {
                // The PDF viewer needs a native library at a fixed location; without it the book
                // is not opened, and the user gets either a toast that the download is running or
                // a new download is started, so opening must be retried afterwards.
                if (!new File("/data/data/com.velvinor.reader.book661716/files/libmupdf.so").exists()) {
                    downloadPdfLib donwPdf = new downloadPdfLib(activity);
                    if (donwPdf.getPdfDownloadingFlag()) {
                        //正在升级pdf so库
                        ToastHelper.makeText(activity, R.string.str_pdf_downloading, Toast.LENGTH_SHORT).show();
                    } else {
                        //启动pdf so库下载线程。
                        donwPdf.downLib();
                    }
                } else {
                    Uri uri = Uri.parse(bookPath);
                    // The book is marked as read only on the path that actually starts the viewer.
                    bookReadMarker.markBookRead(bookId);
                    Intent intent = new Intent(activity, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }

            } else if (bookPath.toLowerCase().endsWith(".epub")) {
                // Checked before the network epub folder test, so a path ending in ".epub" inside
                // that folder still opens by URI.
                Uri uri = Uri.parse(bookPath);
                bookReadMarker.markBookRead(bookId);
                Intent intent = new Intent(activity, WebReaderActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            } else if (bookPath.contains("/.books/epub/")) {  //网络epub图书
                // Network epubs are located by book id, and the read mark is applied after a 2000
                // ms delay instead of at once.
                bookReadMarker.markBookReadDelayed(bookId, 2000L);
                Intent intent = new Intent(activity, WebReaderActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("bookid", bookId);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, ReaderActivity.class);
                // CLEAR_TOP reuses an open reader rather than stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (bookPath != null) {
                    if (!bookPath.endsWith("") && !bookPath.endsWith("")) {
                        bookReadMarker.touchBookDate(bookId);
                    }

                    bookReadMarker.markBookReadOnly(bookId);

                    intent.setAction(Intent.ACTION_VIEW);

                    Bundle bundle = new Bundle();
                    // The reader receives the book name and an "interior" origin marker alongside
                    // the path as intent data.
                    bundle.putString("bookname", bookName);
                    bundle.putString("origin", "interior");
                    intent.putExtras(bundle);
                    intent.setData(Uri.parse(bookPath));
                }
                activity.startActivity(intent);
                // Replaces the default window animation with a fade for this reader only.
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }
    }

    /**
     * 处理应用调用
     */
    private void handleJsAction(String appFunc, JSONObject data,
                                String handlerId, WebView view) throws JSONException {

        // Each appFunc value picks one branch; unknown names, a null or empty appFunc and the
        // branches with no body do nothing, and data may be null when the call carried no data
        // object.
        if (appFunc != null && !appFunc.equals("")) {
            //导入本地书籍
            if ("importBook".equals(appFunc)) {
                String ucofUrl = data.optString("url");
                String bookName = data.optString("name");
                // Hands the URL and name to the bookshelf manager, which downloads into the books
                // directory.
                BookshelfManager.getInstance(activity).downloadChapter(ucofUrl, bookName, 5, BookPaths.booksDir);

            } else if ("payentry".equals(appFunc)) {
                // Only "ucRecharge" opens a screen, started for a result with request code 10664;
                // other types have no effect.
                String type = data.optString("type");
                if ("ucRecharge".equals(type)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, RechargeActivity.class);
                    activity.startActivityForResult(intent, 10664);
                } else if ("expressRecharge".equals(type)) {
                }
            } else if ("show_tips".equals(appFunc)) {
                // getString throws when msg is absent, so no toast is shown in that case.
                String msg = data.getString("msg");
                ToastHelper.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else if ("call_share_module".equals(appFunc)) {

            } else if ("share_by_sms".equals(appFunc)) {
                try {
                    // An activity implementing CustomClientToWeb can take over the invitation;
                    // only when it returns false does the default SMS composer open with the
                    // message as its body.
                    String msg = data.getString("msg");
                    if (activity instanceof CustomClientToWeb && ((CustomClientToWeb) activity).inviteContacts(msg)) {
                        return;
                    }
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", msg);
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            } else if ("share_by_weixin".equals(appFunc)) {  //分享到微信
                // Defaults stay empty when a field is missing; because all reads share one try
                // block and subject is read first, a missing subject leaves url, spreadUrl and msg
                // empty too and the call falls through to shareText.
                String subject = "";
                String bookId = "";
                String url = "";
                String spreadurl = "";
                String msg = "";
                try {
                    subject = data.getString("subject");
                    bookId = data.optString("");
                    url = data.optString("url");
                    spreadurl = data.optString("spreadUrl");
                    msg = data.getString("msg");
                } catch (Exception e) {
                }
                if (("knowledge_comment".equals(subject) || "book_comment".equals(subject))
                        && activity == null) {
                    return;
                }
                // Precedence is spreadUrl, then url, then plain text; platform id 0 is passed to
                // ShareBridge, and each variant gets its own callback carrying this bridge, the
                // view, subject and book id.
                if (spreadurl != null && !spreadurl.equals("")) {
                    ShareBridge.shareWebpage(activity, 0, msg, spreadurl, url, new WebViewShareCallbackFirst(this, view, subject, bookId));
                } else if (url != null && !url.equals("")) {
                    ShareBridge.shareWithBinding(activity, 0, msg, url, new WebViewShareCallbackSecond(this, view, subject, bookId));
                } else {
                    ShareBridge.shareText(activity, msg, 0, new WebViewShareCallbackThird(this, view, subject, bookId));
                }
            } else if ("share_by_weixin_friend".equals(appFunc)) {  //分享给微信朋友
                // Same flow as share_by_weixin, but every ShareBridge call receives platform id 4.
                String subject = "";
                String bookId = "";
                String url = "";
                String spreadurl = "";
                String msg = "";
                try {
                    subject = data.getString("subject");
                    bookId = data.optString("");
                    url = data.optString("url");
                    spreadurl = data.optString("spreadUrl");
                    msg = data.getString("msg");
                } catch (Exception e) {
                }
                if (("knowledge_comment".equals(subject) || "book_comment".equals(subject))
                        && activity == null) {
                    return;
                }
                if (spreadurl != null && !spreadurl.equals("")) {
                    ShareBridge.shareWebpage(activity, 4, msg, spreadurl, url, new WebViewShareCallbackFourth(this, view, subject, bookId));
                } else if (url != null && !url.equals("")) {
                    ShareBridge.shareWithBinding(activity, 4, msg, url, new WebViewShareCallbackFifth(this, view, subject, bookId));
                } else {
                    ShareBridge.shareText(activity, msg, 4, new WebViewShareCallbackSixth(this, view, subject, bookId));
                }
            } else if ("share_by_sina".equals(appFunc)) {  //分享到新浪微博
                // Here url is read with getString, so a missing url leaves it empty and the
                // text-only share is used.
                String subject = "";
                String bookId = "";
                String url = "";
                try {
                    subject = data.getString("subject");
                    bookId = data.optString("");
                    url = data.getString("url");
                } catch (Exception e) {
                }
                try {
                    if (("knowledge_comment".equals(subject) || "book_comment".equals(subject))
                            && activity == null) {
                        return;
                    }
                    // msg is read inside the try, so a missing msg skips the share silently;
                    // platform id 1 is used on both paths.
                    if (TextUtils.isEmpty(url)) {
                        String msg = data.getString("msg");
                        ShareBridge.shareText(activity, msg, 1, new WebViewShareListener(this, view, subject, bookId));
                    } else {
                        String msg = data.getString("msg");
                        ShareBridge.shareWithBinding(activity, 1, msg, url, new WebViewShareCallback(this, view, subject, bookId));
                    }

                } catch (Exception e) {
                }
            } else if ("share_by_renren".equals(appFunc)) {

            } else if ("share_by_tengxunweibo".equals(appFunc)) {

            } else if ("check_group_book_is_downloaded".equals(appFunc)) {
                // The group book path is groupDir + groud_id + topic_id + "/" + bookname with no
                // separator between the two ids, e.g. ids "12" and "34" with name "a.txt" give
                // groupDir + "1234/a.txt"; bookstore books are checked by purchase status instead.
                boolean result = false;
                if (!data.getBoolean("is_bookcity")) {
                    String bookname = data.getString("bookname");
                    String groupId = data.getString("groud_id");
                    String topic_id = data.getString("topic_id");
                    result = isBookOnShelf(BookPaths.groupDir + groupId
                            + topic_id + "/" + bookname) == true;
                } else {
                    String book_id = data.getString("book_id");
                    result = isBookPurchased(book_id) == true;
                }
                // The boolean is sent quoted, so the page receives the string 'true' or 'false',
                // not a JavaScript boolean.
                callJsReturn(handlerId, result + "", false, view);
            } else if ("open_group_book".equals(appFunc)) {
                // Builds the same path as the download check so both actions find the same shelf
                // row.
                if (!data.getBoolean("is_bookcity")) {
                    String bookname = data.getString("bookname");
                    String groupId = data.getString("groud_id");
                    String topic_id = data.getString("topic_id");
                    openBookByUrl(BookPaths.groupDir + groupId
                            + topic_id + "/" + bookname);
                } else {
                    String book_id = data.getString("book_id");
                    openBookByBookId(book_id);
                }
            } else if ("fill_create_topic_data".equals(appFunc)) {
                // Reads the draft written by save_create_topic_data and passes its title and body
                // to the page function named by js_func; any failure, including a missing key or
                // unreadable file, is swallowed and the function is not called.
                try {
                    String filePath = BookPaths.topicDraftFile;
                    String isExistFun = data.getString("js_func");
                    File reading = new File(filePath);
                    StringBuffer sb = new StringBuffer();

                    if (reading.exists()) {
                        InputStreamReader read = new InputStreamReader(
                                new FileInputStream(reading));
                        BufferedReader bufreader = new BufferedReader(read);
                        String line = null;

                        while ((line = bufreader.readLine()) != null) {
                            // Lines are joined without line breaks, which still parses because the
                            // saved JSON escapes newlines inside its strings.
                            sb.append(line);
                        }
                        bufreader.close();
                        read.close();
                    } else {
                        sb.append("");
                    }
                    String json = sb.toString();
                    JSONObject obj = new JSONObject(json);
                    String title = obj.getString("title");
                    // JSONObject.quote wraps each value in double quotes and escapes quotes and
                    // backslashes, so the text arrives as string literals and cannot end the call
                    // expression early.
                    String content = obj.getString("body");
                    // 以转义后的字符串字面量传入JS
                    view.loadUrl("javascript:" + isExistFun + "("
                            + JSONObject.quote(title) + "," + JSONObject.quote(content) + ")");

                } catch (Exception e) {
                }
            } else if (appFunc.equals("save_create_topic_data")) {
                // Stores the draft as a JSON object with title and body at the shared draft path,
                // creating one level of parent folder and the file if needed; the stream replaces
                // earlier content, so only the latest draft is kept.
                try {
                    String title = data.getString("title");
                    String content = data.getString("body");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", title);
                    jsonObject.put("body", content);

                    String filePath = BookPaths.topicDraftFile;
                    File file = new File(filePath);
                    if (!file.exists()) {
                        File folder = file.getParentFile();
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    String toWrite = "";
                    fos.write(toWrite.getBytes());
                    fos.write(jsonObject.toString().getBytes());
                    fos.close();
                } catch (Exception e) {
                }
            } else if (appFunc.equals("reload_specified_webview")) {  //刷新指定的WebView
                // getJSONArray throws when urlArray is absent, which ends the call before any page
                // is flagged.
                JSONArray urlArray = data.getJSONArray("urlArray");
                reloadWebViews(urlArray);
            } else if (appFunc.equals("updateSpecWebViewData")) {// 指定某个WebView更新其数据(js操作)
                // Queues the JS for the page at url under the given tag in JsCommandQueue rather
                // than running it on this view.
                String url = data.getString("url");
                String argName = data.getString("tag");
                String argVal = data.getString("jsFunc");
                JsCommandQueue.getInstance().addPendingJs(url, argName, argVal);
            } else if (appFunc.equals("set_user_birthday")) {//设置用户生日
                // The picker opens at today's date; Calendar.MONTH is zero-based (0 to 11),
                // matching what DatePickerDialog expects, and the chosen date goes to the named
                // page function through WebDatePickerListener.
                String doFunction = data.getString("jsFunc");
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                WebDatePickerListener mDateSetListener = new WebDatePickerListener(this, view, doFunction);
                DatePickerDialog dialog = new DatePickerDialog(activity, mDateSetListener, year, month, day);
                dialog.show();
            } else if ("check_software_update".equals(appFunc)) {
                requestUpdate();
            } else if (appFunc.equals("send_share")) {//h5分享功能
                // platform is a comma list such as "TYPE_SINA, TYPE_WX"; after trimming each name
                // maps to 1 and 0, and each gets its own share of the same content. Unknown names
                // map to 999 and are still passed to ShareBridge.
                String platform = data.getString("platform");
                String content = data.getString("content");
                String[] plats = platform.split(",");
                for (String s : plats) {
                    s = s.trim();
                    int facade = platformIdOf(s);
                    ShareBridge.shareTextWithBinding(activity, content, facade);
                }
            } else if (appFunc.equals("is_authorize")) {
                // The loop stops one short of the array end, so it checks ids 3, 1 and 2 in that
                // order and stops at the first bound one; the result reaches the page as the
                // quoted string 'true' or 'false'.
                String jsFunction = data.getString("jsFunction");
                boolean isAuthorize = false;
                for (int i = 0; i < platformIds.length - 1; i++) {
                    isAuthorize = ShareBridge.isPlatformBound(activity, platformIds[i]);
                    if (isAuthorize) {
                        break;
                    }
                }
                view.loadUrl("javascript:" + jsFunction + "('" + isAuthorize + "')");
            } else if (appFunc.equals("binding_platform")) {
                // Only a type that maps to platform 1 ("TYPE_SINA") acts; other types are ignored.
                String type = data.getString("type");
                String jsFunc = data.getString("jsFunc");
                int platform = platformIdOf(type.trim());
                if (platform == 1) {
                    ShareBridge.logoutWithBinding(activity, platform, view, jsFunc);
                }
            } else if (appFunc.equals("cancel_binding")) {
                // The mapped platform id is given to WebViewDialog in both of its platform
                // arguments; the dialog gets the view and callback name to report back to the
                // page.
                String type = data.getString("type");
                String jsFunc = data.getString("jsFunc");
                int platform = platformIdOf(type.trim());
                new WebViewDialog(this, activity, platform, platform, view, jsFunc).show(view, 0);
            } else if (appFunc.equals("set_bookinfo")) {//把bookinfo set各种数据值给书城
                // getString and getInt throw on any missing field, so a partial record is never
                // put into the cache.
                BookInfo warp = new BookInfo();
                warp.bookId = data.getString("bookid");
                warp.bookName = data.getString("name");
                warp.author = data.getString("author");
                warp.categoryName = data.getString("category");
                warp.starLevel = data.getInt("starlevel");
                warp.previewUrl = data.getString("previewurl");

                BookInfoCache.getInstance().put2(warp);
            } else if ("save_book_comment_and_score".equals(appFunc)) {//保存书籍的评论和评分
                // After saving, a visible bookshelf page is refreshed so the new rating shows at
                // once.
                String comment = data.getString("comment");
                int score = data.getInt("score");
                String bookId = data.getString("bookId");
                saveBookCommentScore(comment, score, bookId);
                if (BookShelfPage.currentInstance != null) {
                    BookShelfPage.currentInstance.onUpdate();
                }

            } else if ("knowledge_share_isPrompt".equals(appFunc)) { //知识分享是否显示引导层
                // Defaults to false until knowledge_share_close_prompt stores true, and reaches
                // the page as a quoted string.
                String jsFunction = data.getString("jsFunction");
                boolean isPrompt = ReadingJoyApp.iydSys.getBoolean("knowledgeShareIsPrompt", false);

                view.loadUrl("javascript:" + jsFunction + "('" + isPrompt + "')");
            } else if ("knowledge_share_close_prompt".equals(appFunc)) { //知识分享关闭引导层
                // Stored once and never reset here, so the prompt flag stays true for later calls.
                ReadingJoyApp.iydSys.putBoolean("knowledgeShareIsPrompt", true);

            } else if ("knowledge_share_platform".equals(appFunc)) { //知识分享的平台
                // Returns the platform saved by knowledge_share_selected_platform, or an empty
                // string if none was saved.
                String jsFunction = data.getString("jsFunction");
                String sharePlatform = ReadingJoyApp.iydSys.getString("shareSelectedPlatform", "");
                view.loadUrl("javascript:" + jsFunction + "('" + sharePlatform + "')");
            } else if ("knowledge_share_selected_platform".equals(appFunc)) { //知识分享默认的平台
                String platform = data.getString("platform");
                ReadingJoyApp.iydSys.putString("shareSelectedPlatform", platform);
            } else if ("switch_user".equals(appFunc)) {
                // An empty id or the id of the current user changes nothing; the switch also needs
                // the preference store to exist.
                String userId = data.getString("userId");
                if (userId == null || "".equals(userId)) {
                    return;
                }
                if (ReadingJoyApp.iydSys != null && !userId.equals(UserSettings.getUserKeyPrefix())) {
                    // The cloud sync flag key is built after the name change, so it uses the user
                    // key prefix reported at that point; then the app's user state is set and the
                    // switch screen opens.
                    UserSettings.setUserName(userId);

                    //标记新用户需要做一次云端同步
                    ReadingJoyApp.iydSys.putBoolean("isFirstCloudSync" + UserSettings.getUserKeyPrefix(), true);
                    ((ReadingJoyApp) activity.getApplication()).setUserState(1);
                    openSwitchUser(activity);
                }
            } else if ("bind_mobile".equals(appFunc)) {
                // getBoolean throws when result is absent; the broadcast is limited to this app's
                // own package by setPackage.
                boolean result = data.getBoolean("result");
                if (result && activity != null) {
                    //发送绑定成功广播
                    Intent intent = new Intent("bind.mobile.success");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                }
            } else if ("download_file".equals(appFunc)) {      //下载文件
                // Empty or null URLs are ignored by downloadFile.
                String url = data.getString("url");
                downloadFile(url);
            } else if ("refresh_user_info".equals(appFunc)) {
                // Like the bind broadcast, this one is delivered only within the app's own
                // package.
                Intent intent = new Intent("com.readingjoy.intent.action.ACTION_REFRESH_USER_INF");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        }
    }

    private void reloadWebViews(JSONArray jsonArr) {
        //批量刷新WebView
        if (jsonArr != null) {
            // Each element must be a JSON object with a url; an element that is not stops the
            // loop, and earlier items stay flagged.
            try {
                for (int i = 0; i < jsonArr.length(); ++i) {
                    JSONObject object = (JSONObject) jsonArr.get(i);
                    String tempUrl = object.getString("url");
                    // Marks the page as needing a refresh in JsCommandQueue; this does not reload
                    // it immediately.
                    JsCommandQueue.getInstance().setRefreshFlag(tempUrl, true);
                    if ("http://s.bookapp.example/mobile/reader/bs/knowledge/collect".equals(tempUrl)) {
                        // One fixed page address also gets a pending synKnowledgeFav call queued
                        // along with its refresh flag.
                        JsCommandQueue.getInstance().addPendingJs(tempUrl, "synKnowledgeFav", "true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the current user's shelf row with this URL whose sortid is 1 or above 7, stores the
     * found URL in the bookUrl field and opens it; when no row matches, all values stay empty and
     * openBookFile opens nothing.
     */
    private void openBookByUrl(String url) {
        String bookName = "";
        String bookId = "";
        bookUrl = "";
        String[] args = new String[]{url, UserSettings.getUserKeyPrefix()};
        BookDao dao = null;
        Cursor cursor = null;
        try {
            dao = BookDao.getInstance(ReadingJoyApp.iydApp);
            dao.open();
            String sql = "SELECT * FROM mybooks WHERE url=? and (sortid = 1 or sortid > 7) and userid = ?;";
            cursor = dao.query(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                    bookUrl = cursor.getString(cursor.getColumnIndex("url"));
                    bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                }
            }
            // The book is opened before the cursor and database are closed, so the reader starts
            // while the lookup is still held open.
            openBookFile(bookName, bookUrl, bookId);
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block repeats the closes so they also happen when the query or
            // openBookFile throws before the closes above.
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
    }

    /**
     * Same lookup as openBookByUrl but keyed by book id, with the requested id passed on even when
     * no row is found.
     */
    private void openBookByBookId(String book_id) {
        String bookName = "";
        String url = "";
        String[] args = new String[]{book_id, UserSettings.getUserKeyPrefix()};
        BookDao dao = null;
        Cursor cursor = null;
        try {
            dao = BookDao.getInstance(ReadingJoyApp.iydApp);
            dao.open();
            String sql = "SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid = ?;";
            cursor = dao.query(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                }
            }
            openBookFile(bookName, url, book_id);
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
    }

    private boolean isBookOnShelf(String url) {
        boolean isOnShelf = false;
        if (url.endsWith("") || url.endsWith("")) {
            return true;
        }
        BookDao dao = null;
        Cursor cursor = null;
        try {
            String[] args = new String[]{url, UserSettings.getUserKeyPrefix()};
            dao = BookDao.getInstance(activity);
            dao.open();
            String sql = "SELECT * FROM mybooks WHERE url=? and userid = ?;";

            cursor = dao.query(sql, args);
            // A row exists for this URL under the current user when moveToFirst succeeds; a null
            // cursor counts as not on the shelf.
            isOnShelf = cursor != null && cursor.moveToFirst();
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
        return isOnShelf;
    }

    /**
     * A book counts as purchased only when its row, restricted to sortid 1 or above 7 for the
     * current user, has bookstatus "buy"; a missing row or a query error yields false.
     */
    private boolean isBookPurchased(String book_id) {
        String bookStatus = "";
        boolean isPurchased = false;
        String[] args = new String[]{book_id, UserSettings.getUserKeyPrefix()};
        BookDao dao = null;
        Cursor cursor = null;
        try {
            dao = BookDao.getInstance(ReadingJoyApp.iydApp);
            dao.open();
            String sql = "SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid = ?;";
            cursor = dao.query(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
                }
            }
            isPurchased = "buy".equals(bookStatus);
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dao != null) {
                dao.close();
            }
        }
        return isPurchased;
    }

    /**
     * Parallel to platformIds: the name at each index maps to the id at the same index, so both
     * arrays must keep the same order and length.
     */
    private String[] platformNames = {"TYPE_RR", "TYPE_SINA", "", "TYPE_WX"};
    private int[] platformIds = {3, 1, 2, 0};

    /**
     * Linear search over platformNames, e.g. "TYPE_SINA" returns 1, "TYPE_WX" 0 and "TYPE_RR" 3;
     * names not in the list return 999. Matching is exact and case-sensitive, so callers trim
     * first.
     */
    private int platformIdOf(String s) {
        for (int i = 0; i < platformNames.length; i++) {
            if (platformNames[i].equals(s)) {
                return platformIds[i];
            }
        }
        return 999;
    }

    /**
     * Written by openBookByUrl with the last looked-up URL; it is shared state on the single
     * instance.
     */
    private String bookUrl = "";

    /**
     * Queues a task with type 21 into the download directory; completion is reported to
     * DownloadCompletionListener, which receives this bridge.
     */
    private void downloadFile(String url) {
        if (url != null && !"".equals(url)) {
            TaskManager.getInstance(activity).addTask(
                    21
                    , url
                    , BookPaths.downloadDir
                    , null
                    , null
                    , null
                    , new DownloadCompletionListener(this)
            );
        }
    }

    /**
     * Launches the system package installer for an existing file through a file URI; a missing
     * file, empty path or absent activity does nothing.
     */
    final void installApk(String bookPath) {
        if (bookPath != null && !bookPath.equals("")) {
            File file = new File(bookPath);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * 8 × 3600 × 1000 = 28,800,000 ms, well within int range.
     */
    private final int quietPeriodMs = 8 * 3600 * 1000; // 提示后8小时内不再提示
    /**
     * 36 × 3600 × 1000 = 129,600,000 ms, also within int range.
     */
    private final int staleAfterMs = 36 * 3600 * 1000; // 保存的更新信息36小时后失效

    /**
     * Static callback shared by every update check from this bridge.
     */
    public static ResultCallback updateCallback = new HomeActivityListener();

    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        // Acts only on an update saved earlier whose build is newer than the installed one. A
        // "force" command always checks again; an "optional" one checks only when the last alert
        // is over 8 hours old and the saved update under 36 hours old, e.g. alert 10 h ago with
        // update saved 20 h ago checks, while one saved 40 h ago is skipped.
        if (activity != null) {
            //软件更新
            UpdateManager manager = UpdateManager.getInstance(activity);
            String appId = InfoFacade.getAppId(activity);
            int appCode = InfoFacade.getAppCode(activity);
            Patch patch = manager.loadSavedUpdate(activity);
            if (patch != null && appCode < patch.getBuild()) {
                if ("force".equalsIgnoreCase(patch.getCmd())) {  //有更新版本
                    manager.checkUpdateWithVersion(101, appId, appCode, BookPaths.updateCacheDir, updateCallback);
                } else if ("optional".equalsIgnoreCase(patch.getCmd())) {
                    // Both ages are measured from the current time in milliseconds, so
                    // getAlertTime and getTime are expected to hold epoch milliseconds.
                    long alertTime = manager.getAlertTime();
                    long saveTime = System.currentTimeMillis() - alertTime;
                    long updateSaveTime = System.currentTimeMillis() - patch.getTime();
                    if (saveTime > quietPeriodMs && updateSaveTime < staleAfterMs)
                        manager.checkUpdateWithVersion(101, appId, appCode, BookPaths.updateCacheDir, updateCallback);
                }
            }
        }
    }

    /**
     * 请求应用升级
     */
    public void requestUpdate() {
        // Unlike checkUpdate, asks the update manager without looking at any saved update or
        // timing rules; this is what the page's check_software_update triggers.
        if (activity != null) {
            //软件更新
            UpdateManager manager = UpdateManager.getInstance(activity);
            String appId = InfoFacade.getAppId(activity);
            int appCode = InfoFacade.getAppCode(activity);
            manager.checkUpdate(101, appId, appCode, BookPaths.updateCacheDir, updateCallback);
        }
    }

    /**
     * 调用JS
     *
     * @param handlerId   回调标识
     * @param returnValue 返回值
     * @param rawValue    为true时返回值不加引号
     * @param view        目标WebView
     */
    protected void callJsReturn(String handlerId, String returnValue, boolean rawValue, WebView view) {
        // Null handler id or value become empty strings so the generated JavaScript stays well
        // formed.
        if (handlerId == null) {
            handlerId = "";
        }
        if (returnValue == null) {
            returnValue = new String("");
        }
        // ready() is called before the return value is delivered, on every call.
        view.loadUrl("javascript:" + "ifs.bridge.ready()");
        // With rawValue the value is inserted as a JavaScript expression, e.g. handler "h1" and
        // value "{a:1}" give callreturn('h1',{a:1}); otherwise it is wrapped in single quotes,
        // giving callreturn('h1','true').
        if (rawValue) {
            view.loadUrl("javascript:" + "ifs.bridge.callreturn("
                    + "'" + handlerId + "'," + returnValue
                    + ")");
        } else {
            view.loadUrl("javascript:" + "ifs.bridge.callreturn("
                    + "'" + handlerId + "','" + returnValue
                    + "')");
        }
    }

    /**
     * API调用是从这里开始的
     *
     * @param view WebView
     * @param url  JSON格式的调用描述
     */
    public void dispatchApiCall(WebView view, String url) {

        // The url argument is a JSON call description, not a web address; JSONException from
        // parsing or from any handler ends the call silently and skips accepted(), while other
        // exceptions propagate to the caller.
        JSONObject object;
        try {
            object = new JSONObject(url);
            String apiName = object.getString("apiName");
            JSONObject params = object.optJSONObject("params");
            if ("link_to".equals(apiName)) {
                String link = params.optString("href");
                // The link gets the common parameters before loading, except for local file URLs.
                String loadUrl = appendCommonParams(link);
                view.loadUrl(loadUrl);
            } else if ("view_to".equals(apiName)) {
                String screen = params.optString("screen");
                handleViewTo(view, screen, params);
            } else if ("native_call".equals(apiName)) {
                // handlerId is required only for native_call, so a missing id aborts the call
                // before the handler runs.
                String handlerId = object.getString("handlerId");
                String appFunc = params.optString("appFunc");
                JSONObject data = params.optJSONObject("data");
                handleJsAction(appFunc, data, handlerId, view);
            }
            // Sent for every parsed call, including unknown apiName values and handlers that
            // returned early.
            view.loadUrl("javascript:" + "ifs.bridge.accepted()");
        } catch (JSONException e) {
        }

    }


}
