/*
 * Hosts a web view inside one of two pull containers, chosen by displayMode, and connects it to a
 * WebViewManager, theme resources and loading widgets. The expected order is construct, then init,
 * then loadPage, which onHide calls before marking the page ready. init inflates the layout, binds
 * views, installs listeners, and builds the manager and query suffix. applyTheme, selectTab and
 * loadPage all use views that init creates. The page also runs page JavaScript on observer
 * notifications, posts comment drafts read from a local file, and registers local book files in
 * the shelf database.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.pullview.PullToDisplayWebView;
import com.velvinor.tabview.view.PullToRefreshWebView;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebPage extends BasePage implements Observer {
	/**
	 * 当前所显示的 url 地址
	 */
	private String url = "";
	/**
	 * Static, so all page instances share it and the last page to run initViews owns it;
	 * ReloadClickListener2 and applyTheme write to it.
	 */
	static TextView progress = null;
	private static TextView progressTitle = null;

	public void onInitialized() {
	}

	public PullToRefreshWebView pullRefreshWebView;
	protected PullToDisplayWebView pullDisplayWebView;
	private final int modeNone = 0;
	private final int modeDisplay = 1; // 使用下拉显示.
	private final int modeBlank = 0;
	public IydWebView webView; // 浏览器
	/**
	 * Cleared by ReloadClickListener2 when the retry button is pressed.
	 */
	boolean waiting = false;
	LoadingDialog dialog = null;
	public FrameLayout titleBar; // 标题栏
	public LinearLayout contentLayout; // 内容布局
	public ScrollTextView titleScroll; // 标题栏标题
	/**
	 * 下拉显示框布局
	 */
	public FrameLayout menuContainer;
	/**
	 * 下拉显示框图标
	 */
	public ImageView menuIcon;
	/**
	 * 设置布局
	 */
	public FrameLayout settingsContainer;
	/**
	 * 设置图标
	 */
	public ImageView settingsIcon;
	/**
	 * 后退按钮
	 */
	public Button backButton;
	/**
	 * 前进按钮
	 */
	public Button forwardButton;
	/**
	 * 主页按钮
	 */
	public Button homeButton;
	/**
	 * 菜单按钮
	 */
	public Button menuButton;
	/**
	 * Holds the last view passed to selectTab so applyTheme can restyle the selection after a
	 * theme change; it is null until a tab is chosen.
	 */
	private View selectedView;

	public void setUrl(String urlStr) {
		url = urlStr;
	}

	/**
	 * Finds the title bar, toolbar buttons and title buttons in rootView and paints them from the
	 * current theme, so rootView must be inflated first. applyTheme repeats most of this painting
	 * but not the title-button colors.
	 */
	private void bindViews() {
		titleBar = (FrameLayout) findView(R.id.toptitleLayout); // 上方标题栏布局
		contentLayout = (LinearLayout) findView(R.id.contentLayout); // 主要内容布局
		titleScroll = (ScrollTextView) findView(R.id.titleText); // 标题栏标题文本框
		menuContainer = (FrameLayout) findView(R.id.moreLayout); // 下拉显示框布局
		menuIcon = (ImageView) findView(R.id.more); // 下拉显示框图标
		settingsContainer = (FrameLayout) findView(R.id.setLayout); // 设置图标布局
		settingsIcon = (ImageView) findView(R.id.set); // 设置图标
		backButton = (Button) findView(R.id.home_tab_webview_back); 
		forwardButton = (Button) findView(R.id.home_tab_webview_forward); 
		homeButton = (Button) findView(R.id.home_tab_webview_home); 
		menuButton = (Button) findView(R.id.home_tab_webview_menu); 
		leftTitleButton = (Button) findView(R.id.store_title_left_btn);
		rightTitleButton = (Button) findView(R.id.store_title_right_btn);

        titleScroll.setTextColor(activity.getResources().getColor(R.color.web_title_color));
		menuIcon.setBackgroundDrawable(ThemeManager.loadDrawable("knowledge_menu.png"));
		settingsIcon.setBackgroundDrawable(ThemeManager.loadDrawable("softwar_setting.png"));
		contentLayout.setBackgroundDrawable(ThemeManager.loadDrawable("shelf_bg_default.png"));
		titleBar.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));
		leftTitleButton.setTextColor(ColorStateLists.pressedStateColors(ThemeManager
                .readThemeValue("lite_title_color"),
                ThemeManager.readThemeValue("lite_title_color_press")));
		rightTitleButton.setTextColor(ColorStateLists.pressedStateColors(ThemeManager
                .readThemeValue("lite_title_color"),
                ThemeManager.readThemeValue("lite_title_color_press")));
	}
	
	/**
	 * Wraps the inner web view when displayMode is 1 and the whole pull-to-refresh container
	 * otherwise, matching initViews; the WebViewEventHandler receives the manager's events with
	 * this page as its owner.
	 */
	private void initWebViewManager() {

		if (displayMode == modeDisplay) {
			webViewManager = new WebViewManager(activity,
					pullDisplayWebView.getWebView());
		} else {
			webViewManager = new WebViewManager(activity,
					pullRefreshWebView);
		}
		webViewManager.setNavigationFlags(true, false);
		webViewManager.setListener(new WebViewEventHandler(this));
	}

	/**
	 * Query string built once at the end of initViews and appended by loadPage to non-file URLs;
	 * it is null before that.
	 */
	private String urlSuffix;
	private UserRequest requestSender;
	private WebViewManager webViewManager;

	/**
	 * Subclasses may override this to change the query parameters. The default passes before
	 * straight to BookApiParams.buildQueryString, and submitComment calls it with null.
	 */
	protected String buildUrl(Context context, String before) {
		return BookApiParams.buildQueryString(context, before);
	}
	
	/**
	 * Reached through LayoutChangeForwarder, which loadPage installs as the web view's scroll
	 * listener; it is empty by default.
	 */
	public void onLayoutChanged(int l, int t, int oldWidth, int oldHeight) {

	}

	/**
	 * 选中一个 tab 时，设置另四个 tab 为可用的样式
	 */
	public void selectTab(View v) {
		// Resets all four toolbar buttons to enabled with the plain back color, then disables only
		// v and gives it the theme highlight, so a later call with another button moves the
		// highlight.
		selectedView = v;
		backButton.setEnabled(true);
		forwardButton.setEnabled(true);
		homeButton.setEnabled(true);
		menuButton.setEnabled(true);
        backButton.setBackgroundColor(activity.getResources().getColor(R.color.web_back_color));
        forwardButton.setBackgroundColor(activity.getResources().getColor(R.color.web_back_color));
        homeButton.setBackgroundColor(activity.getResources().getColor(R.color.web_back_color));
        menuButton.setBackgroundColor(activity.getResources().getColor(R.color.web_back_color));
		v.setEnabled(false);
        v.setBackgroundColor(ThemeManager.readThemeValue("theme_text_common_up"));
	}

	/**
	 * 网页加载方式，1 - 下拉显示，其他 - 下拉刷新
	 */
	int displayMode;
	private Button retryButton;

	@Override
	public void onShow() {
		super.onShow();
        // Runs any JavaScript queued in JsCommandQueue for this page's current URL; webView must
        // already exist.
        JsCommandQueue.getInstance().runPendingJs(webView, getUrl());
	}

	public abstract void onLoadingStateChanged(boolean loading);

	public abstract boolean handleUrlLoading(WebView view, String url);

	boolean loading;

	boolean pendingFlag;

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

    /**
     * Stores only the display mode. No views exist until init runs. A displayMode of 1 selects the
     * pull-to-display container, and a displayMode of 2 keeps the progress toolbar visible.
     */
    public BaseWebPage(Activity activity, int displayMode,
                       Bundle pendingNameValuePairs) {
        super(activity, pendingNameValuePairs);
        this.displayMode = displayMode;
    }

    /**
     * ToastHandler类实现了处理Handler
     */
	Handler uiHandler = new ToastHandler(this);

	/**
	 * Passed to UserRequest in submitComment, so responses to text-only comments arrive here.
	 */
	Handler pageHandler = new PublishResultHandler(this);

    /**
     * The content is loaded when the page is hidden, and only after that is the page marked ready.
     */
    @Override
    public void onHide() {
        loadPage();
        setReady(true);
    }

	public void init() {
        initViews();
	}

	FrameLayout loadingMask;
	public FrameLayout splashLayout = null;
	private ImageView splashLogo = null;
	LinearLayout progressBar = null;

	public abstract String getDefaultTitle();

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

    /**
     * 初始化控件
     */
	public void initViews() {
		// 初始化布局信息
		rootView = (ViewGroup) View.inflate(activity, R.layout.web_layout, null);
		// 加载开机动画相应布局
		splashLayout = (FrameLayout) findView(R.id.splash_layout);
		splashLogo = (ImageView) findView(R.id.splash_logo);
		splashLayout.setBackgroundColor(Color.WHITE);
		splashLogo.setImageDrawable(ThemeManager.loadDrawable("bg_logo.png"));
		// 加载在线书城相应布局
		pullRefreshWebView = (PullToRefreshWebView) findView(R.id.webView);
		pullDisplayWebView = (PullToDisplayWebView) findView(R.id.webView2);
		// 获取WebView
		if (displayMode == modeDisplay) {
			// getWebView and initWebViewManager repeat this displayMode test; all three must agree
			// on which container holds the active web view.
			webView = (IydWebView) pullDisplayWebView.getWebView();
		} else {
			webView = pullRefreshWebView.getRefreshableView();
		}
		// Both pull containers start hidden; this method never makes either one visible.
		pullRefreshWebView.setVisibility(View.GONE);
		pullDisplayWebView.setVisibility(View.GONE);

		webView.setWebViewClient(new LoadUrlWebViewClient());

		// Reads page.webView on every key, so webView must be assigned above first.
		webView.setOnKeyListener(new BackKeyListener2(this));

		// 初始化控件信息
		bindViews();
		toolbar = (LinearLayout) findView(R.id.progressArea);

		titleText = (TextView) findView(R.id.BottomHintView);
		retryButton = (Button) findView(R.id.retryBtn);
		retryButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager
                .loadDrawable("button_up.9.png"), ThemeManager
                .loadDrawable("button_down.9.png")));
		retryButton.setOnClickListener(new ReloadClickListener2(this));

		loading = false;
		// 判断在线书城加载页面方式
		if (displayMode != 2) {
			// Only displayMode 2 keeps the progress toolbar; for other modes ReloadClickListener2
			// hides it again on each retry.
			toolbar.setVisibility(View.GONE);
		} else if (!pendingFlag) {
		}
		// 加载页面进度信息
		progress = (TextView) findView(R.id.Progress);
		progressTitle = (TextView) findView(R.id.BottomTitleView);
		progressRotate = (ImageView) findView(R.id.progressRotate);
		progressRotate.setBackgroundDrawable(ThemeManager
                .loadDrawable("progress_rotate.png"));
		// The linear interpolator makes the spinner turn at constant speed; applyTheme rebuilds
		// this animation after a theme change.
		Animation rotate = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_anim);
		rotate.setInterpolator(new LinearInterpolator());
		progressRotate.setAnimation(rotate);
		progress.setText("0%");
		progressBar = (LinearLayout) findView(R.id.progressBar);
		ViewGroup.LayoutParams param = progressBar.getLayoutParams();
		// When the screen width is known, the progress bar is half the width plus 50 px, so 720
		// gives 410. When the width reads 0, it falls back to 200 dp converted to pixels, or a raw
		// 200 if that conversion also returns 0.
		ScreenMetrics.initFromContext(activity);
		if (ScreenMetrics.getScreenWidth() == 0) {
			if (ScreenMetrics.dpToPx(200) == 0) {
				param.width = 200;
			} else {
				param.width = ScreenMetrics.dpToPx(200);
			}
		} else {
			param.width = (ScreenMetrics.getScreenWidth() / 2) + 50;
		}
		progressBar.setLayoutParams(param);
		loadingMask = (FrameLayout) findView(R.id.loadingMask);
		loadingMask.setVisibility(View.VISIBLE);
		loadingMask.setOnTouchListener(new TouchBlockListener(this));
		// getDefaultTitle's value becomes the current URL that loadPage and onShow read.
		setUrl(getDefaultTitle());
		initWebViewManager();
		// Computed last; loadPage appends it, so loadPage must not run until initViews has
		// finished.
		urlSuffix = buildUrl(activity, "");
	}

    public void loadPage() {
        String suffix = "";
        // A null or empty URL only shows a toast and loads nothing.
        if (getUrl() == null || "".equals(getUrl())) {
            ToastHelper.makeText(activity, R.string.web_missed_toast,
                    1000).show();
        } else {
            // Local file URLs get no suffix. Other URLs get urlSuffix joined by '?' or '&'
            // depending on whether a query already exists: page becomes page?suffix, and page?a=1
            // becomes page?a=1&suffix.
            if (getUrl().startsWith(BookPaths.getFileUrlPrefix())) {
                suffix = "";
            } else {
                if (getUrl().contains("?")) {
                    suffix = "&" + urlSuffix;
                } else {
                    suffix = "?" + urlSuffix;
                }
            }
            String url = BookApiParams.passThrough(getUrl() + suffix);
            String note = getNoteText();
            // A non-empty getNoteText result is sent as post data under note=; otherwise the
            // manager reloads the URL plainly.
            if(note != null && !"".equals(note)){
                webViewManager.setUrl(url).setPostData("note=", note).reload();
            } else
                webViewManager.setUrl(url).reload();
            // A new forwarder is installed on every load so onLayoutChanged receives the web
            // view's bounds changes.
            webView.setScrollListener(new LayoutChangeForwarder(this));
        }
    }

	/**
	 * Re-applies the theme to views that initViews created. It restyles the remembered tab,
	 * repaints the title bar, icons, backgrounds, progress texts and retry button, rebuilds the
	 * spinner animation, and restarts the loading dialog's animation if a dialog exists.
	 */
	public void applyTheme() {
		if (selectedView != null) {
			selectTab(selectedView);
		}
		
		titleScroll.setTextColor(activity.getResources().getColor(R.color.web_title_color));
		menuIcon.setBackgroundDrawable(ThemeManager.loadDrawable("knowledge_menu.png"));
		settingsIcon.setBackgroundDrawable(ThemeManager.loadDrawable("softwar_setting.png"));
		contentLayout.setBackgroundDrawable(ThemeManager.loadDrawable("shelf_bg_default.png"));
		titleBar.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));

		progress.setTextColor(activity.getResources().getColor(R.color.theme_progress_percent_text_color));
		progressTitle.setTextColor(activity.getResources().getColor(R.color.theme_progress_percent_text_color));
		progressRotate = (ImageView) findView(R.id.progressRotate);
		progressRotate.setBackgroundDrawable(ThemeManager.loadDrawable("progress_rotate.png"));
		Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
		rotate.setInterpolator(new LinearInterpolator());
		progressRotate.setAnimation(rotate);
		
		retryButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager
                .loadDrawable("button_up.9.png"), ThemeManager
                .loadDrawable("button_down.9.png")));
		
		if (dialog != null) {
			dialog.startProgressAnimation(dialog);
		}
	}

	/**
	 * Returns null while the matching container is not inflated, so callers that run before
	 * initViews get null.
	 */
	public IydWebView getWebView() {
		IydWebView wv = null;
		if (displayMode == modeDisplay) {
			if (pullDisplayWebView != null) {
				wv = (IydWebView) pullDisplayWebView.getWebView();
			}
		} else {
			if (pullRefreshWebView != null) {
				wv = pullRefreshWebView.getRefreshableView();
			}
		}
		return wv;
	}

	/**
	 * Get the url of this web page
	 * 
	 * @return 当前所显示的网页的url
	 */
	public String getUrl() {
		return url;
	}

	public Button leftTitleButton;
	public Button rightTitleButton;

	LinearLayout toolbar;
	TextView titleText;
	private static ImageView progressRotate = null;

	/**
	 * Subclasses return text to post with the page load; null or empty means a plain reload.
	 */
	protected String getNoteText() {
		return null;
	}

    /**
     * 收到 refresh_webview 通知时，在网页中调用指定的 js 函数
     *
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        // data must be a HashMap with a non-null appFunc, and only refresh_webview is handled.
        // jsonFunc must pass isFunctionName before it goes into the script. msg is JSON-quoted
        // after String.valueOf, so a null msg becomes the text null. For example, jsonFunc
        // app.refresh with msg ok loads javascript:app.refresh("ok").
        HashMap<String, Object> params = (HashMap<String, Object>) data;
        String appFunc = (String) (params.get("appFunc"));
        if (appFunc.equals("refresh_webview")) {
            String msg = (String) (params.get("msg"));
            String jsonFunc = (String) (params.get("jsonFunc"));
            if (!isFunctionName(jsonFunc)) {
                return;
            }
            webView.loadUrl("javascript:" + jsonFunc + "("
                    + JSONObject.quote(String.valueOf(msg)) + ")");
        }
    }

    /**
     * Accepts one or more dot-separated Java identifiers, such as window.cb1 or _f. Null, empty,
     * cb() and a.b. all fail. The -1 split limit keeps trailing empty pieces, so a trailing or
     * doubled dot is rejected.
     */
    private static boolean isFunctionName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * commenthandler
     * 将点评的相关数据数据发送服务器
     *
     * @param addr
     * @param comment
     * @param score
     */
        final void submitComment(
            final String addr, final String comment, final int score) {
        // 调用消息服务发送消息
        String params = buildUrl(activity, null);
        // Nothing is sent when addr is null. The draft file is read into one string with its line
        // breaks dropped. A missing or unreadable file leaves the string empty, so JSON parsing
        // fails and text and title stay empty. A non-empty pic array sends text and pictures
        // through PublishThread; otherwise a text-only post goes through UserRequest.
        String addressSuffix = null;
        if (addr != null) {
            if (addr.contains("?")) {
                addressSuffix = addr + "&" + params;
            } else {
                addressSuffix = addr + "?" + params;
            }
            // 点评图片
            String commentContent = "";
            String fileName = "";
            String FileName = BookPaths.contentDraftFile;
            File file = new File(FileName);
            JSONArray picJSArr = null;
            // 读出草稿
            StringBuffer msgStrBuf = new StringBuffer();
            try {
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        msgStrBuf.append(line);
                    }
                    br.close();
                    isr.close();
                } else {
                    msgStrBuf.append("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgStrBuf.append("");
            }
            String contentDraftStr = msgStrBuf.toString();
            JSONObject draftObj;
            try {
                // The keys are read in the order text, pic, title inside one try, so a missing pic
                // array also leaves title empty.
                draftObj = new JSONObject(contentDraftStr);
                commentContent = draftObj.getString("text");
                picJSArr = draftObj.getJSONArray("pic");
                fileName = draftObj.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 此处如果返回的图片数据为空则只提交文字，否则提交文字和图片
            if (picJSArr != null && picJSArr.length() != 0) {
                // picName maps pic0, pic1 and so on to each image path. picPath carries the
                // URL-encoded form fields plus competence.
                Map<String, String> picName = new HashMap<String, String>();
                Map<String, String> picPath = new HashMap<String, String>();
                String cacheDir = "content://com.velvinor.reader.book661716.fileProvider";
                try {
                    for (int i = 0; i < picJSArr.length(); i++) {
                        JSONObject jsonObj = picJSArr.getJSONObject(i);
                        String picpath = jsonObj.getString("imgPath");
                        // Drops the first cacheDir.length() characters, keeping what follows the
                        // provider prefix. A JSONException ends the loop and keeps the entries
                        // gathered so far.
                        picpath = picpath.substring(cacheDir.length());
                        picName.put("pic" + i, picpath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //  取出纯文本点评数据
                String commentTxt;
                String titleTxt;
                try {
                    commentTxt = URLEncoder.encode(commentContent, "utf_8");
                    picPath.put("text", commentTxt);
                    picPath.put("category", URLEncoder.encode(comment, "utf_8"));
                    titleTxt = URLEncoder.encode(fileName, "utf_8");
                    picPath.put("title", titleTxt);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                picPath.put("competence", "" + score);
                new PublishThread(this,
                        picName, addressSuffix, picPath, file).start();
            } else {
                // Text-only path: the InfoFacade profile fields plus text, category, competence
                // and title are sent unencoded, and the response goes to pageHandler.
                final List<BasicNameValuePair> postValues = InfoFacade
                        .getProfileList(ReadingJoyApp.iydApp);
                postValues.add(new BasicNameValuePair("text", commentContent));
                postValues.add(new BasicNameValuePair("category", comment));
                postValues.add(new BasicNameValuePair("competence", "" + score));
                postValues.add(new BasicNameValuePair("title", fileName));
                requestSender = new UserRequest(activity, pageHandler);
                requestSender.postPage(addressSuffix, postValues,
                        0);
            }
        }
    }

	/**
	 * 如果书架查询出错，默认判断为没在书架里
	 */
    boolean isInShelf(String bookId) {
		// 判断是否在书架里
		boolean inShelf = true;
		
		// Help files ending in iydhelp.epub or iydbiji.txt skip the lookup and count as present.
		// Otherwise the result is true only when mybooks has a row whose url equals bookId for the
		// current user key; the finally block closes the cursor and the DAO.
		Cursor cursor = null;
		
		// 判断是否为帮助，如果是帮助则不进行是否存在书架的判断
		if (bookId.endsWith("iydhelp.epub") || bookId.endsWith("iydbiji.txt")) {
		} else {
			String sql = "SELECT * FROM mybooks WHERE url=? and userid = ?;";
			String[] str = new String[] {
					bookId, UserSettings.getUserKeyPrefix() };
			BookDao bookDao = null;
			try {
			// 查到记录之前按不在书架处理
			inShelf = false;
			bookDao = BookDao.getInstance(activity);
			bookDao.open();
			cursor = bookDao.query(sql, str);
			if (cursor != null && cursor.moveToFirst()) {
				inShelf = true;
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					 cursor.close();
				}
				//记得关闭数据库
				if (bookDao != null) {
					bookDao.close();
				}
			}
		}
		
		return inShelf;
	}
	
	/**
	 * Returns 0 for a null, empty or nonexistent path; otherwise returns the file length in bytes.
	 */
	private long getFileSize(String url) {
		long size = 0;
		if(url != null && !url.equals("")) {
			File file = new File(url);
			if(file.exists()) {
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * 加入书架
	 * 
	 * @param url
	 */
	final boolean addLocalBook(String url) {

		// Returns true only when a new entry is written. An already shelved path, a help file or a
		// missing file yields false. The shelf check runs before the existence check.
		boolean inShelf = isInShelf(url);

		File file = new File(url);
		if (!file.exists()) {
			return false;
		}
		String bookId;
		String bookName = file.getName();
		String coverPath = "";
		// 添加书籍封面
        String fileExte = "";
		// For EPUB files, a non-empty embedded title replaces the file name, and only the cover's
		// file name is kept: a cover path ending in /covers/abc.jpg stores abc.jpg.
		if (url.endsWith(".epub")) {
			CoverInfo coverInfo = EpubCoverExtractor.extractCover(url,
					BookPaths.coverCacheDir);
			if (coverInfo.title != null) {
				if (coverInfo.title.length() != 0) {
					bookName = coverInfo.title;
				}
			}
			if (coverInfo.coverPath != null) {
				if (coverInfo.coverPath.length() != 0) {
					coverPath = coverInfo.coverPath.substring(coverInfo.coverPath
							.lastIndexOf('/') + 1);
				}
			}
		}
		if (!inShelf) {
			BookDao bookDao = BookDao.getInstance(activity);
            // The file type fills the sortid column. The 17 values follow the column list in
            // order, with the date as a millisecond string.
            fileExte= bookDao.getFileType(url);
			bookId = UserSettings.generateUuid();
			Object[] insertBookData = new Object[] {
					bookId, bookName,
					activity.getResources().getString(R.string.other_name),
					activity.getResources().getString(R.string.write_status), "", "",
					"0", url, Long.valueOf(System.currentTimeMillis()).toString(),
					UserSettings.getUserKeyPrefix(),
					BookNameUtil.getPinyinName(bookName, 100), "0", coverPath, fileExte,
					getFileSize(url), "未分类", "" };
			bookDao.open();
			bookDao.execSql(
					"INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
					insertBookData);
			bookDao.close();
			// The same book is then registered with ShelfManager; coverUrl holds the book's file
			// path and icon holds the cover file name.
			BookInfo2 book = new BookInfo2();
			book.bookId = bookId;
			book.name = bookName;
			book.author = activity.getResources().getString(R.string.other_name);
			book.bookStatus = activity.getResources().getString(R.string.write_status);
			book.position = 0;
			book.coverUrl = url;
			book.lastReadTime = System.currentTimeMillis();
			book.isRead = 0;
			book.description = "";
			book.icon = coverPath;
			book.chapterCount = 1;
			book.size = getFileSize(url);
			book.tag = "未分类";
			
			ShelfManager.getInstance(activity).addBook(book);
			return true;
		} else {
			return false;
		}

	}

}
