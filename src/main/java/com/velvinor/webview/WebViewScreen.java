/*
 * Abstract screen that hosts a WebView with a progress overlay and an error view; subclasses
 * supply the URL, page-load and error hooks, and closing. initViews builds the views and a
 * WebViewManager wired to WebViewCallback, which drives progress, errors and JavaScript commands
 * back into this class; loadUrl then appends query parameters and loads. Package-private fields
 * and methods such as errorShown, waitingDialog, toastHandler, submitKnowledge, importBook and
 * isBookOnShelf are the shared state the helper classes read and call. Book files fetched for the
 * page are imported into the mybooks table and the shelf.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewScreen extends BasePage implements Observer {

    public WebView webView;
    private String url = "";
    private WebViewManager webViewManager;
    /**
     * Shown instead of the web view after a load error; the reload button hides it again.
     */
    LinearLayout errorLayout;
    TextView errorText;
    private Button reloadButton;
    /**
     * Set by onReceivedError, consumed and cleared when progress reaches 100, and also cleared by
     * the reload button.
     */
    boolean errorShown = false;

    private ProgressBar progressBar;
    /**
     * Holds at most one dialog, replaced or cleared by the show and dismiss bridge commands;
     * onShow restarts its animation.
     */
    LoadingDialog waitingDialog = null;
    public ImageView loadingIcon;
    protected TextView progressText = null;
    private TextView progressLabel = null;
    private ImageView loadingSpinner = null;

    /**
     * Overlay shown while progress is below 100; WebViewCallback and the reload button toggle it.
     */
    protected LinearLayout progressLayout = null;

    private final int defaultFlag = 0;
    /**
     * Query string built at the end of initViews and appended to remote URLs by loadUrl.
     */
    private String queryParams;
    /**
     * Receives showToast text and is handed to UserRequest in initViews.
     */
    Handler messageHandler;
    private UserRequest postSender;
    private final int defaultCode = 0;
    /**
     * Receives what-0 toast text from the bridge and download callbacks.
     */
    Handler toastHandler;

    /**
     * Both handlers bind to the Looper of the thread running this constructor, so text posted from
     * download and post threads is shown on that thread.
     */
    public WebViewScreen(Activity activity, Bundle bundle) {
        super(activity, bundle);
        messageHandler = new MessageHandler(this);
        toastHandler = new ToastHandler2(this);
    }

    /**
     * Sends the draft stored at contentDraftFile to commitUrl with the common query string
     * attached. Drafts with pictures go as a multipart upload on PostThread; others go as form
     * pairs through postSender. A null commitUrl does nothing.
     */
    final void submitKnowledge(String commitUrl, String category, int comparentence) {
        String param = buildQueryParams(activity, null);
        if (null == commitUrl) {
            return;
        }
        String URL = commitUrl;
        if (commitUrl.contains("?")) {
            URL += ("&" + param);
        } else {
            URL += ("?" + param);
        }

        String filePath = BookPaths.contentDraftFile;

        File file = new File(filePath);
        StringBuffer contentBuffer = new StringBuffer();
        try {
            if (file != null && file.exists()) {
                InputStreamReader isr = null;
                FileInputStream fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                BufferedReader br = null;
                br = new BufferedReader(isr);

                String line = "";

                // readLine drops line breaks, so the draft's lines are joined directly. A missing
                // or unreadable file leaves content empty, and the JSON parse below then fails.
                while ((line = br.readLine()) != null) {
                    contentBuffer.append(line);
                }
                br.close();
                isr.close();
            } else {
                contentBuffer.append("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            contentBuffer.append("");
        }
        String content = contentBuffer.toString();
        String text = "";
        String title = "";
        JSONArray array = null;
        // Fields are read in the order text, pic, title. A draft without pic therefore throws
        // before title is read and sends an empty title. A draft that isn't JSON leaves all three
        // empty and takes the form branch.
        try {
            JSONObject jb = new JSONObject(content);
            text = jb.getString("text");
            array = jb.getJSONArray("pic");
            title = jb.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (array != null && array.length() != 0) {
            Map<String, String> fileMap = new HashMap<String, String>();
            Map<String, String> param_bodies = new HashMap<String, String>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String name = item.getString("imgPath");
                    // Drops the fixed content-URI prefix and keeps what follows as the file path.
                    // The pictures become fields pic0, pic1 and so on.
                    name = name.substring("content://com.velvinor.reader.book661716.fileProvider".length());

                    fileMap.put("pic" + i, name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Multipart text fields are URL-encoded here, while the form branch below passes
                // the text raw.
                param_bodies.put("text", URLEncoder.encode(text, "utf_8"));
                param_bodies.put("category", URLEncoder.encode(category, "utf_8"));
                param_bodies.put("title", URLEncoder.encode(title, "utf_8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param_bodies.put("competence", "" + comparentence);
            PostThread postThread = new PostThread(this, fileMap, URL, param_bodies, file);
            postThread.start();
        } else {
            // Starts from the app's profile pairs and adds the four draft fields; postSender
            // exists only after initViews has run.
            List<NameValuePair> nvps = InfoFacade.getProfileList(ReadingJoyApp.iydApp);
            nvps.add(new BasicNameValuePair("text", text));
            nvps.add(new BasicNameValuePair("category", category));
            nvps.add(new BasicNameValuePair("competence", "" + comparentence));
            nvps.add(new BasicNameValuePair("title", title));

            postSender.postPage(URL, nvps, defaultCode);
        }
    }

    boolean isBookOnShelf(String path) {
        return isBookOnShelf(activity, path);
    }

    /**
     * Two built-in file names always count as present. Otherwise a mybooks row must match both url
     * and the current user's key prefix; any failure returns false.
     */
    private static boolean isBookOnShelf(Context context, String path) {
        if (path.endsWith("iydhelp.epub") || path.endsWith("iydbiji.txt"))
            return true;

        Cursor cursor = null;
        BookDao dao = null;
        boolean onShelf = false;

        try {
            String sql = "SELECT * FROM mybooks WHERE url=? and userid = ?;";

            String[] args = {path, UserSettings.getUserKeyPrefix()};

            dao = BookDao.getInstance(context);

            dao.open();
            cursor = dao.query(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                onShelf = true;
                cursor.close();
            }
            dao.close();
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

        return onShelf;
    }

    /**
     * A null, empty or nonexistent path gives 0.
     */
    private static long getFileSize(String path) {
        if (path == null || path.equals("")) {
            return 0;
        }

        File file = new File(path);
        long fileSize = 0;
        if (file.exists()) {
            fileSize = file.length();
        }

        return fileSize;
    }

    final boolean importBook(String path) {
        return importBook(activity, path);
    }

    /**
     * Puts the book file at path on the shelf (a mybooks row and the shelf's entry) unless a row
     * already has that path; an epub's title and cover come from the file.
     */
    public static boolean importBook(Context context, String path) {
        boolean successed = false;

        // Checked first, but the file is still read for title and cover when the book is present;
        // only the insert is skipped.
        boolean isBookOnShelf = isBookOnShelf(context, path);

        File file = new File(path);
        if (file.exists()) {
            String bookName = file.getName();
            String icon;
            if (path.endsWith(".epub")) {
                CoverInfo ci = EpubCoverExtractor.extractCover(path, BookPaths.coverCacheDir);

                if (ci.title != null && ci.title.length() != 0) {
                    bookName = ci.title;
                }
                if (ci.coverPath != null && ci.coverPath.length() != 0) {
                    // Only the cover's file name is kept; for example, /c/x/abc.jpg gives abc.jpg.
                    icon = ci.coverPath.substring(ci.coverPath.lastIndexOf('/') + 1);
                } else {
                    icon = "";
                }
            } else {
                icon = "";
            }

            if (!isBookOnShelf) {
                String bookId = null;

                String author = context.getResources().getString(R.string.str_common_anonymous);
                String status = context.getResources().getString(R.string.str_common_local);
                String categoryName = "";
                String categoryId = "";
                String startlevel = "0";
                String localUrl = path;
                String date = System.currentTimeMillis() + "";
                int isRead = 1;
                String tag = "";
                String desp = "";

                BookDao bookDao = BookDao.getInstance(context);
                String filetpe = bookDao.getFileType(path);
                bookId = UserSettings.generateUuid();

                // Seventeen values in the order of the seventeen columns listed below. bookId is a
                // fresh UUID, and the user key prefix ties the row to the current user.
                Object[] params = new Object[]{bookId, bookName, author, status, categoryName, categoryId, startlevel, localUrl, date, UserSettings.getUserKeyPrefix(),
                        BookNameUtil.getPinyinName(bookName, 100), "1", icon, filetpe, getFileSize(path), "未分类", tag};
                String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread," +
                        "icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                bookDao.open();
                bookDao.execSql(sql, params);
                bookDao.close();

                // Mirrors the new row into ShelfManager so the shelf lists it; the method returns
                // true only on this path.
                BookInfo2 info = new BookInfo2();
                info.bookId = bookId;
                info.name = bookName;
                info.author = author;
                info.bookStatus = status;
                info.position = 0;
                info.coverUrl = localUrl;
                info.lastReadTime = System.currentTimeMillis();
                info.isRead = isRead;
                info.description = desp;
                info.icon = icon;
                info.chapterCount = 1;
                info.size = getFileSize(path);
                info.tag  = "未分类";
                ShelfManager.getInstance(context).addBook(info);
                successed = true;
            }
        }
        return successed;
    }

    /**
     * Queued on messageHandler as what 1000009, so the toast shows on that handler's thread and
     * empty text is skipped.
     */
    final void showToast(String msg) {
        Message newMsg = Message.obtain();
        newMsg.obj = msg;
        newMsg.what = 1000009;
        this.messageHandler.sendMessage(newMsg);
    }

    public void initialize() {
        initViews();
    }

    /**
     * Order matters: postSender needs the handler made in the constructor, rootView must be
     * inflated before findView, and url and queryParams must be set before loadUrl runs. The web
     * view starts hidden and is revealed when progress reaches 100.
     */
    public void initViews() {
        postSender = new UserRequest(activity, messageHandler);

        this.rootView = (ViewGroup) View.inflate(activity, R.layout.webview_screen, null);
        rootView.setOnKeyListener(new ContainerKeyListener(this));
        webView = (WebView) findView(R.id.webview);
        webView.setWebViewClient(new SelfLoadingWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnKeyListener(new WebViewKeyListener(this));

        this.progressBar = (ProgressBar) findView(R.id.progress);
        errorLayout = (LinearLayout) findView(R.id.page_error);
        progressLayout = (LinearLayout) findView(R.id.progress_layout);
        errorText = (TextView) findView(R.id.amuse_error_txt);
        reloadButton = (Button) findView(R.id.amuse_error_reloadBtn);

        Drawable btnUp = ThemeManager.loadDrawable("button_up.9.png");
        Drawable btnDown = ThemeManager.loadDrawable("button_down.9.png");
        // The theme supplies the normal and pressed backgrounds, combined as one state list.
        reloadButton.setBackgroundDrawable(DrawableStates.createStateList(btnUp, btnDown));
        reloadButton.setOnClickListener(new ReloadClickListener3(this));
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingIcon = (ImageView) findView(R.id.loading_icon_iv);
        loadingIcon.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);
        progressText = (TextView) findView(R.id.progress_txt);
        progressLabel = (TextView) findView(R.id.progress_label);
        progressText.setTextColor(activity.getResources().getColor(R.color.amuse_title_text_color));
        progressLabel.setTextColor(activity.getResources().getColor(R.color.amuse_title_text_color));

        loadingSpinner = (ImageView) findView(R.id.progress_rotate);
        Drawable progressRotate = ThemeManager.loadDrawable("progress_rotate.png");
        loadingSpinner.setBackgroundDrawable(progressRotate);
        // The linear interpolator keeps the spinner rotating at a constant speed.
        Animation rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.progress_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        loadingSpinner.setAnimation(rotateAnim);

        progressText.setText("0%");
        progressLayout = (LinearLayout) findView(R.id.progress_layout);
        url = getUrl();
        initWebView();
        queryParams = buildQueryParams(this.activity,"");
    }

    private void initWebView() {
        // Routes the web view's events to a new WebViewCallback bound to this screen.
        webViewManager = new WebViewManager(this.activity, this.webView);
        webViewManager.setNavigationFlags(true, false);
        webViewManager.setListener(new WebViewCallback(this));
    }

    public abstract void onErrorStateChanged(boolean errorState);

    public abstract boolean shouldOverrideUrl(WebView view, String command);

    /**
     * Remote URLs get queryParams appended with ? or &, depending on whether a query already
     * exists; file URLs are left unchanged. The result passes through BookApiParams before
     * loading. A null or empty url only shows a toast.
     */
    protected void loadUrl() {
        if (url != null && !"".equals(url)) {
            String params = "";
            if (!url.startsWith(BookPaths.getFileUrlPrefix())) {//如果不是本地url
                if (!url.contains("?")) {
                    params = "?" + queryParams;
                } else {
                    params = "&" + queryParams;
                }
            }
            String urlWithParams = BookApiParams.passThrough(url + params);
            webViewManager.setUrl(urlWithParams).reload();
            return;
        }
        ToastHelper.makeText(activity, R.string.str_neterror_nourl, 1000).show();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs JavaScript queued for this url and, if a waiting dialog exists, restarts its
        // animation; PopupWebViewScreen calls this when its popup hands control back.
        JsCommandQueue.getInstance().runPendingJs(this.webView, this.url);
        if (waitingDialog != null)
            waitingDialog.startProgressAnimation(waitingDialog);
    }

    public void setScreenColor(int color) {
        getRootView().setBackgroundColor(color);
    }

    @Override
    public void onHide() {
        // Each hide rebuilds the address and reloads through loadUrl.
        loadUrl();
    }

    public abstract String getUrl();

    public abstract void onPageLoaded();


    @Override
    public void update(Observable observable, Object data) {
        // Expects a map with an appFunc key; a missing key throws NullPointerException. For
        // refresh_webview, msg is JSON-quoted into a call to jsonFunc: jsonFunc cb with msg hi
        // gives javascript:cb("hi"), and quotes inside msg are escaped.
        HashMap<String, String> map = (HashMap)data;
        if (map.get("appFunc").contentEquals("refresh_webview")){
        String msg = map.get("msg");
        String jsonFunc = map.get("jsonFunc");
        webView.loadUrl("javascript:"+jsonFunc+"("+JSONObject.quote(msg)+")");
    }
    }

    public abstract void closeScreen();

    /**
     * Returns the shared query string from BookApiParams for the given context.
     */
    protected String buildQueryParams(Context context, String extra) {
        String param = BookApiParams.buildQueryString(context, "");
        return param;
    }

}
