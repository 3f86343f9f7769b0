/*
 * Drives the web-based home page. It chooses the page URL, writes the local index data, answers
 * JSON messages the page sends through URL loading, and pushes book lists back by calling named
 * JavaScript functions. init must run after construction: it resolves the URL, creates the request
 * object and book loader, installs the refresh listener and registers two broadcast receivers,
 * which release unregisters. Every guessed-like request is tied to the shared MiniIndexHandler,
 * which caches or forwards the reply. Recently read books come from RecommendBookLoader, with flag
 * names read from an XML config by readSyncStatus.
 */
package cn.velvinor.mini.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.json.JsonParamBuilder;
import cn.velvinor.index.BookInfo;
import cn.velvinor.index.BookLoader;
import cn.velvinor.index.EnjoyDataDao;
import cn.velvinor.index.LikeBook;
import cn.velvinor.index.PageQuery;
import cn.velvinor.index.RecommendBookLoader;
import cn.velvinor.service.net.BaseRequest;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookUpdateDao;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.tabview.view.PullToRefreshCustomView;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

// 首页加载显示页，主要是加载html页以及js的回调
public class MiniIndexPage implements WebPageController {
    final private int stateIdle = 0;
    final private int stateLoading = 1;
    final private int stateDone = 2;
    final private int stateError = 3;
    Context context;
    /**
     * This is the shared MiniIndexHandler; every BaseRequest built in this class is given it.
     */
    Handler handler;
    /**
     * Stays null when the constructor got no refresh view. In that case webView is null too, and
     * init skips the refresh listener.
     */
    PullToRefreshCustomView refreshView;
    WebView webView;
    /**
     * Set by resolveIndexUrl during init; getUrl returns null before then.
     */
    private String pageUrl;
    // 猜你喜欢的一些默认数据
    private final int pageSize = 10;
    // 猜你喜欢缓存书籍相关
    private BaseRequest guessLikeFetcher;
    // javascript 回调
    String jsCallback = "";
    /**
     * JavaScript function the handler calls with a refreshed guessed-like page. jsCallback, by
     * contrast, is replaced by whatever valid name the page sends with get_next_page_like_books.
     */
    String syncCallback = "client_refresh_like_books";
    /**
     * JavaScript function that pushBooksToWeb calls with the recently read list.
     */
    private String latestReadCallback = "client_refresh_latest_read_books";
    /**
     * Created in init. shouldOverrideUrl uses it to open a clicked book that has no pending
     * updates.
     */
    BookLoader bookLoader;
    private final String emptyString = "";

    /**
     * Both receivers are registered by init and unregistered by release. Android throws when
     * unregistering a receiver that was never registered, so release expects init to have run
     * first.
     */
    private final BroadcastReceiver cloudSyncReceiver;
    private final BroadcastReceiver latestReadReceiver;

    public MiniIndexPage(Context context, PullToRefreshCustomView refreshView) {
        // The constructor only wires objects together; network, files and receivers all wait for
        // init.
        handler = new MiniIndexHandler(this);
        cloudSyncReceiver = new CloudSyncReceiver(this);
        latestReadReceiver = new RefreshReceiver(this);
        this.context = context;
        if (null != refreshView) {
            this.refreshView = refreshView;
            this.webView = this.refreshView.getWebView();
        }
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    public void onPageLoaded(String url) {

    }

    /**
     * Fetches one page of guessed-like books for the stored jsCallback. Offline it answers at
     * once. Online it builds the query, sends it as request 1, and the handler forwards the reply
     * to jsCallback. For example, pageIndex 2 and pageNum 10 give ?pageIndex=2&pageNum=10 followed
     * by the common parameters.
     */
    private void loadLikeBooks(int pageIndex, int pageNum) {
        if (!BookPaths.isNetworkAvailable()) {
            try {
                JSONObject jsObj = new JSONObject();
                // org.json removes a key whose value is null, so offline the callback receives an
                // empty object {}.
                jsObj.put("books", null);

                webView.loadUrl("javascript:" + jsCallback + "(" + jsObj + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (guessLikeFetcher == null) {
                guessLikeFetcher = new BaseRequest(context, handler);
            }
            String url = "http://s.bookapp.example/mobile/reader/mini/guessLike";
            // The check picks ? or & depending on whether the URL already carries a query; this
            // base URL has none, so ? is used.
            if (url.contains("?")) {
                url = url + "&pageIndex=" + pageIndex + "&pageNum=" + pageNum;
            } else {
                url = url + "?pageIndex=" + pageIndex + "&pageNum=" + pageNum;
            }
            url = appendCommonParams(url);
            guessLikeFetcher.loadPage(url, 1);
        }
    }

    /**
     * Adds the shared API parameters from BookApiParams after the URL. It joins with & when a
     * query is already present and with ? otherwise, so a URL ending in pageNum=10 becomes
     * pageNum=10& followed by the parameters.
     */
    private String appendCommonParams(String url) {
        String params = BookApiParams.buildQueryString(context, null);
        if (url.contains("?")) {
            params = url + "&" + params;
        } else {
            params = url + "?" + params;
        }
        return params;
    }

    /**
     * Parses a reply's books array into LikeBook rows and replaces the whole cached set with them.
     * It returns true only when parsing and saving both got through; null or empty text returns
     * false without touching the cache. Every field is read with getString, so a book missing any
     * of the seven keys throws.
     */
    static boolean cacheBooksFromJson(String str) {
        boolean result = false;
        if (null != str && !str.equals("")) {
            EnjoyDataDao dataDao = EnjoyDataDao.getInstance(ReadingJoyApp.iydApp);
            List<LikeBook> bookLikes = new ArrayList<LikeBook>();
            try {
                JSONObject result_json = new JSONObject(str);
                JSONArray bookArray = result_json.getJSONArray("books");
                for (int i = 0; i < bookArray.length(); ++i) {
                    JSONObject bookJson = bookArray.getJSONObject(i);
                    LikeBook bookLike = new LikeBook();
                    bookLike.bookId = bookJson.getString("book_id");       //bookID
                    bookLike.bookName = bookJson.getString("book_name");     //书名
                    bookLike.picUrl = bookJson.getString("book_pic_url");  //缩略图URL
                    bookLike.incipit = bookJson.getString("book_incipit");  //简介
                    bookLike.authorName = bookJson.getString("author_name");      //作者
                    bookLike.summary = bookJson.getString("book_summary");  //简介
                    bookLike.score = bookJson.getString("book_score");                   //评分
                    bookLikes.add(bookLike);
                }

                // Clearing comes after the loop, so a parse error partway through leaves the old
                // cache untouched.
                dataDao.clearEnjoyData();//缓存到数据库之前先清空原有数据
                EnjoyDataDao.getInstance(ReadingJoyApp.iydApp).saveAllEnjoyData(bookLikes);

                result = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        boolean handled = true;
        try {
            JSONObject jObj = new JSONObject(url);
            String apiName = jObj.getString("apiName");
            JSONObject params = jObj.optJSONObject("params");
            if (apiName.equals("native_call") && params != null) {
                String appFunc = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                if (appFunc.equals("get_next_page_like_books")) {
                    int pageIndex = data.getInt("pageIndex");
                    int pageNum = data.getInt("pageNum");
                    String jsFunc = data.getString("jsFunc");// javascript 回调
                    // A name that fails the identifier check is dropped and nothing is fetched,
                    // but the call still returns true.
                    if (isCallbackName(jsFunc)) {
                        jsCallback = jsFunc;
                        loadLikeBooks(pageIndex, pageNum);
                    }
                } else if (appFunc.equals("get_index_cur_click_item")) {
                    String bookId = data.getString("bookId");// 要阅读的书籍的ID
                    BookUpdateDao bookUpdateDao = BookUpdateDao.getInstance(ReadingJoyApp.iydApp);
                    // The update record is deleted before the popup appears, whichever button is
                    // chosen afterwards.
                    if (bookUpdateDao.getUpdateNum(bookId) > 0) {// 当bookId有更新时
                        BookUpdateDao.getInstance(context).deleteBook(bookId);
                        showBookPopup(bookId);// 显示书籍弹出菜单
                    } else {
                        BookDao bookDao = BookDao.getInstance(context);
                        BookInfo2 bookInfo = bookDao.getBookById(bookId);
                        bookLoader.openBook(bookInfo);
                    }
                } else {
                    handled = false;
                }
            } else {
                handled = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }

    /**
     * Accepts only dotted JavaScript identifiers such as app.onBooks or _cb$1, because the name is
     * spliced into a javascript: URL. A name like cb();x, or one that starts with a digit, fails.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    @Override
    public void release() {
        // Unregisters both receivers; init must have registered them first.
        unregisterCloudSyncReceiver();
        unregisterLatestReadReceiver(); //注销广播监听
    }

    public void init() {
        // Sets up what the constructor left out, in order: resolves pageUrl, makes a fresh request
        // object (replacing any earlier one), installs the refresh listener, registers both
        // receivers, and creates the book loader used for clicks.
        resolveIndexUrl();

        guessLikeFetcher = new BaseRequest(context, handler);
        if (null != refreshView) {
            // 下拉刷新功能
            refreshView.setOnRefreshListener(null);
            refreshView.setOnRefreshListener(new RefreshListener(this));
        }

        // 监听更新书架的Intent
        registerCloudSyncReceiver();
        //监听更新最近阅读的Intent
        registerLatestReadReceiver();
        bookLoader = new LikeBookLoadTask(this, context);//点击首页书籍时使用
    }

    // 请求后台更新首页模板文件
    public void requestIndexUpdate() {
        // Posts message 0 so the template-update request runs on the handler's thread; the handler
        // does the network check itself.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Rebuilds the local index data. An empty result, which includes any failure inside
     * buildIndexData, goes to showEmptyView; otherwise the local index file URL goes to
     * onPageLoaded.
     */
    public void showIndexOrFallback() {
        String url = "";
        String html = buildIndexData();
        if (html == null || html.equals("")) {
            showEmptyView();
        } else {
            url = "file:///" + BookPaths.dstIndexPath;
            onPageLoaded(url);
        }
    }

    public void showEmptyView() {

    }

    // 请求猜你喜欢的第一页
    public void requestGuessLikeFirstPage() {
        // Offline nothing is sent. Online it asks for page 0 with pageSize 10 as request 2, whose
        // reply the handler only caches in the database and the index data file, without calling
        // the web view.
        if (BookPaths.isNetworkAvailable()) {
            if (null == guessLikeFetcher) {
                guessLikeFetcher = new BaseRequest(context, handler);
            }
            String url = "http://s.bookapp.example/mobile/reader/mini/guessLike";
            if (url.contains("?")) {
                url = url + "&pageIndex=" + 0 + "&pageNum=" + pageSize;
            } else {
                url = url + "?pageIndex=" + 0 + "&pageNum=" + pageSize;
            }
            url = appendCommonParams(url);
            guessLikeFetcher.loadPage(url, 2);
        }
    }

    // 请求猜你喜欢的第一页刷新
    public void requestGuessLikeRefresh() {
        // Uses the same query as the first-page request but sends it as request 3. The handler
        // therefore also passes the reply to syncCallback and closes the pull-to-refresh.
        if (BookPaths.isNetworkAvailable()) {
            if (null == guessLikeFetcher) {
                guessLikeFetcher = new BaseRequest(context, handler);
            }
            String url = "http://s.bookapp.example/mobile/reader/mini/guessLike";
            if (url.contains("?")) {
                url = url + "&pageIndex=" + 0 + "&pageNum=" + pageSize;
            } else {
                url = url + "?pageIndex=" + 0 + "&pageNum=" + pageSize;
            }
            url = appendCommonParams(url);
            guessLikeFetcher.loadPage(url, 3);
        }
    }

    public void syncAndRefresh() {
        // The sync broadcast and the guessed-like request are started one after the other; neither
        // waits for the other.
        startCloudSync();
        requestGuessLikeRefresh();
    }

    public void startCloudSync() {
        // Shows a toast for each outcome: no network, a sync already running according to
        // CloudSyncManager2, or a sync being started. Starting sends the synchronization broadcast
        // limited to this app's package, so only receivers inside the app get it.
        if (!BookPaths.isNetworkAvailable()) {
            ToastHelper.makeText(context, R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
        } else {
            if (CloudSyncManager2.getInstance().isSyncing()) {
                ToastHelper.makeText(context, "正在同步中", Toast.LENGTH_SHORT).show();
            } else {
                ToastHelper.makeText(context, "开始同步...", Toast.LENGTH_SHORT).show();
                Intent i = new Intent("com.readingjoy.cloud_synchronization");
                i.setPackage(context.getPackageName());
                context.sendBroadcast(i);
            }
        }
    }

    /**
     * Shows a bottom popup for a book with new chapters, themed through ThemeManager. It has three
     * buttons: the ok button labelled download-and-read, the middle button labelled see-chapters,
     * and the cancel button labelled later. Each button's listener receives this page, the popup
     * and the bookId.
     */
    private void showBookPopup(final String bookId) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.custom_popup_layout, null);

        /* 设置背景色 */
        popupView.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));

        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        final TextView brief_title = (TextView) popupView.findViewById(R.id.custom_title_textview);
        brief_title.setText(R.string.str_shelf_update_remain);

        final TextView brief_intro = (TextView) popupView.findViewById(R.id.msg_textview);
        brief_intro.setText(R.string.str_shelf_new_chapter_lookup);

        final Button chaptersList_btn = (Button) popupView.findViewById(R.id.btn_ok);
        final Button chaptersList_btn_horizontal = (Button) popupView.findViewById(R.id.btn_mid);
        final Button readBook_btn = (Button) popupView.findViewById(R.id.btn_cancel);

        /* 设置分隔栏目背景色 */
        popupView.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));

        /* 设置标题和简介文字 */
        brief_title.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        brief_intro.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
        // The middle button is made visible because this popup uses all three buttons.
        chaptersList_btn_horizontal.setVisibility(View.VISIBLE);

        /* 设置按钮名称 */
        chaptersList_btn.setText(R.string.str_shelf_download_read);
        chaptersList_btn_horizontal.setText(R.string.str_shelf_see_chapter);
        readBook_btn.setText(R.string.str_shelf_later);

        /* 设置按钮背景图 */
        chaptersList_btn.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager
                .loadDrawable("button_up.9.png")));
        chaptersList_btn_horizontal.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager
                .loadDrawable("button_up.9.png")));
        // The cancel button gets the two images in the opposite order to the other two buttons.
        readBook_btn.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager
                .loadDrawable("button_down.9.png")));

        chaptersList_btn.setOnClickListener(new PopupActionListener(this, popupWindow, bookId));
        chaptersList_btn_horizontal.setOnClickListener(new ChapterListClickListener(this, popupWindow, bookId));
        readBook_btn.setOnClickListener(new BookOpenClickListener(this, popupWindow, bookId));

        popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);//设置PupopWindow动画
        popupWindow.setOutsideTouchable(true);        //添加此代码语句可以使PopupWindow外点击相应
        // PopupWindow needs a background for outside touches to dismiss it on older Android
        // versions; PaintDrawable(0) supplies a transparent one.
        popupWindow.setBackgroundDrawable(new PaintDrawable(0));
        // The popup is anchored on webView, so it needs the refresh view that was given to the
        // constructor.
        popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        popupView.setOnKeyListener(new PopupBackKeyListener(this, popupWindow));
    }

    final void openBookReader(String bookId) {

        // Nothing happens for a null or empty id, or when no bookshelf page instance exists.
        if (bookId == null || bookId.contentEquals("") || BookShelfPage.currentInstance == null) {
            return;
        }

        // Opens the BookDownLoad activity in read mode with an empty chapter id, the book info
        // queried for this id, and flags to update chapters and hide the canvas.
        Bundle extras = new Bundle();
        extras.putString("bookid", bookId);
        extras.putString("chapterid", "");
        extras.putString("action", "read");
        extras.putSerializable("bookinfo", BookDownLoad.queryBookInfo(context, bookId));
        extras.putBoolean("updatechapter", true);
        extras.putBoolean("hidecanval", true);

        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(context, BookDownLoad.class);
        context.startActivity(intent);
    }

    /**
     * 首页Url处理
     * 本地模板存在则使用本地模板，否则使用远程地址
     */
    private void resolveIndexUrl() {
        // Prefers the local template. When it is missing, the stored template version is reset to
        // 0, so the next update request reports version 0. The code then unpacks the bundled
        // assets and checks for the file again, and falls back to the remote index page if either
        // step fails.
        File indexFile = new File(BookPaths.indexTemplatePath);
        if (indexFile.exists()) {
            pageUrl = BookPaths.indexTemplateUrl;
        } else {// 如果不存在，先将模板文件版本号置0
            ReadingJoyApp.iydSys.putInt("Module_Index_Version", 0);
            if (true == BookPaths.unzipIndexAssets()) {
                File mindexFile = new File(BookPaths.indexTemplatePath);
                if (mindexFile.exists()) {
                    pageUrl = BookPaths.indexTemplateUrl;
                } else {
                    pageUrl = "http://s.bookapp.example/mobile/reader/mini/pageIndex";
                }
            } else {
                pageUrl = "http://s.bookapp.example/mobile/reader/mini/pageIndex";
            }
        }
    }

    /**
     * Writes the theme's small default image as a PNG into the cover cache. buildIndexData and
     * pushBooksToWeb use this path for books without a usable cover. Any failure, such as a
     * drawable that is not a bitmap, is only printed.
     */
    private void saveDefaultImage() {
        try {
            Drawable default_image = ThemeManager.loadDrawable("default_image_small.png");

            BitmapDrawable bd = (BitmapDrawable) default_image;
            Bitmap b = bd.getBitmap();

            String imageName = BookPaths.coverCacheDir + "default_image_small.png";

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, baos);//将Bitmap转换成字节数组baos

            FileOutputStream outputStream = new FileOutputStream(imageName);
            try {
                outputStream.write(baos.toByteArray());
            } finally {
                outputStream.close();
            }
            baos.flush();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the index data from recently read books and cached guessed-like books, saves it to
     * the destination index path that showIndexOrFallback points at, and returns it. Any exception
     * is printed and leaves the empty string as the result.
     */
    private String buildIndexData() {
        saveDefaultImage();
        String jsonStr = "";
        try {
            PageQuery pageQuery = readSyncStatus();    //读取配置文件的同步状态等参数

            JsonParamBuilder jsonBuilder = new JsonParamBuilder(BookPaths.indexTemplatePath);
            RecommendBookLoader bookLoader = RecommendBookLoader.getInstance(context);
            BookInfo[] recentBooks = bookLoader.loadRecommendBookArray(pageQuery);

            if (recentBooks != null && recentBooks.length != 0) {

                // These defaults are the flag key names. When the config file exists, its
                // have-update, has-download and latest-read texts replace them, and each then
                // serves as both key and value.
                String dismissValue = "dismiss";
                String displayValue = "display";
                String tipValue = "tip";
                if (pageQuery != null) {
                    displayValue = pageQuery.getCategory();
                    dismissValue = pageQuery.getKeyword();
                    tipValue = pageQuery.getAuthor();
                }
                for (BookInfo book : recentBooks) {
                    //设置默认图逻辑
                    if (book.category == null || book.category.equals("") || !(book.category.startsWith("http://") || new File(book.category).exists())) {
                        book.category = BookPaths.coverCacheDir + "default_image_small.png";
                    }

                    jsonBuilder.put("book_id", book.bookId);                // id
                    jsonBuilder.put("book_pic_url", book.category);        // 图片
                    jsonBuilder.put("book_name", book.bookName);            // 名称

                    // A book with progress above 0 gets an empty display flag and that progress as
                    // updateNum; otherwise the flag holds its own key name and updateNum is 0.
                    if (book.progress > 0) {
                        jsonBuilder.put(displayValue, "");
                        jsonBuilder.put("updateNum", book.progress);
                    } else {
                        jsonBuilder.put(displayValue, displayValue);
                        jsonBuilder.put("updateNum", 0);
                    }
                    // A status above 0 empties the tip flag; otherwise the flag carries its key
                    // name.
                    if (book.status > 0)
                        jsonBuilder.put(tipValue, "");
                    else
                        jsonBuilder.put(tipValue, tipValue);

                    // 购买、收藏和推荐的书籍不显示dismiss
                    boolean isStoreBook = "buy".equals(book.intro) || "favor".equals(book.intro) || "推荐".equals(book.intro);
                    // Matching on intro is exact, so any other value, including null, keeps the
                    // dismiss flag.
                    if (isStoreBook)
                        jsonBuilder.put(dismissValue, "");
                    else
                        jsonBuilder.put(dismissValue, dismissValue);

                    // Each book closes its own readBook node. The recentlyReadBooks node follows
                    // after the loop and is skipped entirely when there are no recent books.
                    jsonBuilder.endNode("readBook");
                }

                jsonBuilder.endNode("recentlyReadBooks");
            }

            //加载猜你喜欢的书籍
            List<LikeBook> books = RecommendBookLoader.getInstance(context).getIndexBooks();
            for (LikeBook book : books) {
                jsonBuilder.put("book_id", book.bookId);                // id
                jsonBuilder.put("book_pic_url", book.picUrl);        // 图片
                jsonBuilder.put("book_name", book.bookName);            // 名称
                if (book.incipit == null || book.incipit.equals("")) {
                    jsonBuilder.put("book_incipit", "");
                } else {
                    // Intro and summary are cut to their first 20 characters plus '...'. A
                    // 25-character intro becomes 20 characters and the dots; texts of 20
                    // characters or fewer stay as they are.
                    String content = book.incipit.length() > 20 ? book.incipit.substring(0, 20) + "..." : book.incipit;
                    jsonBuilder.put("book_incipit", content);
                }
                if (book.summary == null || book.summary.equals("")) {
                    jsonBuilder.put("book_summary", "");
                } else {
                    String surface = book.summary.length() > 20 ? book.summary.substring(0, 20) + "..." : book.summary;
                    jsonBuilder.put("book_summary", surface);
                }
                jsonBuilder.put("book_score", book.score);
                jsonBuilder.put("author_name", book.authorName);
                jsonBuilder.endNode("likeBook");
            }
            // The likeBooks node is written even when the list is empty.
            jsonBuilder.endNode("likeBooks");

            jsonStr = jsonBuilder.build();

            jsonBuilder.saveToFile(BookPaths.dstIndexPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    private void registerCloudSyncReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action's receiver pushes the recent books to the web view.
        filter.addAction("com.readingjoy.refresh_cloudSyn_data");
        context.registerReceiver(cloudSyncReceiver, filter);
    }

    private void unregisterCloudSyncReceiver() {
        context.unregisterReceiver(cloudSyncReceiver);
    }

    /**
     * Sends the recently read books to latestReadCallback as an object holding a books array. It
     * uses the same cover fallback and flag rules as buildIndexData, but builds a JSONArray
     * instead of template nodes. It is called from the cloud-sync receiver, the delayed sync
     * thread and the refresh listener. Any exception, including a null book array, is printed and
     * no callback is made.
     */
    final void pushBooksToWeb() {
        try {
            PageQuery pageQuery = readSyncStatus();    //读取配置文件的同步状态等参数
            RecommendBookLoader bookLoader = RecommendBookLoader.getInstance(context);
            BookInfo[] recentBooks = bookLoader.loadRecommendBookArray(pageQuery);
            JSONArray jsonArr = new JSONArray();

            String dismissValue = "dismiss";
            String displayValue = "display";
            String tipValue = "tip";
            if (pageQuery != null) {
                displayValue = pageQuery.getCategory();
                dismissValue = pageQuery.getKeyword();
                tipValue = pageQuery.getAuthor();
            }

            for (BookInfo book : recentBooks) {
                //设置默认图逻辑
                if (book.category == null || book.category.equals("") || !(book.category.startsWith("http://") || new File(book.category).exists())) {
                    book.category = BookPaths.coverCacheDir + "default_image_small.png";
                }
                JSONObject jObj = new JSONObject();
                jObj.put("book_id", book.bookId);                // id
                jObj.put("book_pic_url", book.category);        // 图片
                jObj.put("book_name", book.bookName);            // 名称
                if (book.progress > 0) {
                    jObj.put(displayValue, "");
                    jObj.put("updateNum", book.progress);
                } else {
                    jObj.put(displayValue, displayValue);
                    jObj.put("updateNum", 0);
                }
                if (book.status > 0)
                    jObj.put(tipValue, "");
                else
                    jObj.put(tipValue, tipValue);

                // 购买、收藏和推荐的书籍不显示dismiss
                boolean isStoreBook = "buy".equals(book.intro) || "favor".equals(book.intro) || "推荐".equals(book.intro);
                if (isStoreBook)
                    jObj.put(dismissValue, "");
                else
                    jObj.put(dismissValue, dismissValue);
                jsonArr.put(jObj);
            }
            JSONObject booksObj = new JSONObject();
            booksObj.put("books", jsonArr);
            webView.loadUrl("javascript:" + latestReadCallback + "(" + booksObj + ")");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLatestReadReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens for the latest-read refresh action with the receiver created in the constructor.
        filter.addAction("com.readingjoy.refresh_latest_read_book_data");
        context.registerReceiver(latestReadReceiver, filter);
    }

    private void unregisterLatestReadReceiver() {
        context.unregisterReceiver(latestReadReceiver);
    }

    final void startDelayedSync() {
        // Each call starts a new thread, so repeated calls start several independent two-second
        // waits.
        DelayedSyncThread delayThread = new DelayedSyncThread(this);
        delayThread.start();
    }


    /**
     * 读取同步状态的配置文件
     */
    public PageQuery readSyncStatus() {
        // Returns null when the config file is missing; otherwise it returns a PageQuery filled
        // from the known tags. The tags map to setters as follows: latest-read-book-num to
        // pageIndex, update-book-num to pageSize, guess-like-book-num to sortType, has-download to
        // keyword, have-update to category, and latest-read to author. Unknown tags are ignored. A
        // non-integer number stops parsing with a printed exception and keeps the fields set so
        // far.
        PageQuery pageQuery = null;
        File configFile = new File(BookPaths.indexConfigFile);
        if (configFile.exists()) {
            XmlPullParser xpp = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            FileInputStream input = null;
            try {
                input = new FileInputStream(configFile);
                xpp.setInput(input, "UTF-8");

                int eventType = xpp.getEventType();
                //判断当前事件是否为文档结束事件
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // The parser reports START_DOCUMENT first, so the object exists before
                            // any tag is read.
                            pageQuery = new PageQuery();
                            break;
                        /*** 判断当前事件是否为标签元素开始事件 */
                        case XmlPullParser.START_TAG:
                            String nodeName = xpp.getName();//获取标签元素的名称
                            if ("latest-read-book-num".equals(nodeName)) {
                                // nextText moves the parser to the tag's end event, so the
                                // following next() continues after the element.
                                pageQuery.setPageIndex(new Integer(xpp.nextText()).intValue());
                            } else if ("update-book-num".equals(nodeName)) {
                                pageQuery.setPageSize(new Integer(xpp.nextText()).intValue());
                            } else if ("guess-like-book-num".equals(nodeName)) {
                                pageQuery.setSortType(new Integer(xpp.nextText()).intValue());
                            } else if ("has-download".equals(nodeName)) {
                                pageQuery.setKeyword(xpp.nextText());
                            } else if ("have-update".equals(nodeName)) {
                                pageQuery.setCategory(xpp.nextText());
                            } else if ("latest-read".equals(nodeName)) {
                                pageQuery.setAuthor(xpp.nextText());
                            }

                            break;
                        default:
                            break;
                    }
                    eventType = xpp.next();//进入下一个元素并触发相应事件
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released after a parse error as well.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return pageQuery;
    }

}
