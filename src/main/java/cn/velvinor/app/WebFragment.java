/*
 * Base fragment hosting a pull-to-refresh web view with a loading overlay, percent text, error
 * panel and themed bars. onCreateView builds the views, takes the subclass's initial URL, wires
 * the web view manager and listeners, then loads the URL with app query parameters appended.
 * WebViewListener and RetryClickListener switch the loading, error and page views through
 * package-level fields, and subclasses receive title, load-finished, download and JS-call
 * callbacks. As an observer it runs page JavaScript callbacks when a popup it watches notifies it.
 */
package cn.velvinor.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.tabview.view.PullToRefreshWebView;
import com.velvinor.webview.IydWebView;
import com.velvinor.webview.JsCommandQueue;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 网页Fragment，用于显示内嵌的WebView内容
 */
public abstract class WebFragment extends BaseFragment implements Observer {
    private FrameLayout topBar;
    public LinearLayout bottomBar;
    private ImageView logoView;
    private FrameLayout titleBar;
    private ScrollTextView titleText;
    private LinearLayout shelfLayout;

    /**
     * Set by onReceivedError and read when progress reaches 100 to choose between the error panel
     * and the page; cleared there and by retry.
     */
    boolean loadFailed = false;
    /**
     * Overwritten with getInitialUrl in onCreateView, so a setUrl made before that is lost.
     */
    private String url = "";
    /**
     * Taken from the "bookid" argument and handed to the bridge handler for each JS call.
     */
    String bookId = null;
    public IydWebView webView;
    public PullToRefreshWebView refreshWebView;
    public ImageView progressIcon;
    TextView progressText;
    private ImageView progressSpinner;
    FrameLayout loadingOverlay;
    LinearLayout loadingLayout;
    private Button retryButton;
    LinearLayout errorLayout;
    TextView errorText;
    /**
     * Created and dismissed by page JS calls through WebViewListener; at most one is held at a
     * time.
     */
    LoadingDialog waitingDialog;
    protected Bundle bundle;
    private WebViewManager webViewManager;
    /**
     * Query string built once in onCreateView and appended by loadUrl.
     */
    private String extraParams;
    protected View loadingView;

    /** 获取初始URL */
    public abstract String getInitialUrl();

    /** 页面标题回调（子类可覆盖） */
    public void onPageTitle(WebView view, String title) {
    }

    /** 设置URL */
    public void setUrl(String url) {
        this.url = url;
    }

    /** 下载开始回调（子类可覆盖） */
    public void onDownloadStart(String downloadUrl) {
    }

    /** 页面加载完成回调（子类必须实现） */
    public abstract void onPageLoaded(boolean loadFailed);

    /** JS调用处理回调（子类必须实现） */
    public abstract boolean handleJsCall(WebView view, String params);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);

        refreshWebView = (PullToRefreshWebView) rootView.findViewById(R.id.refreshWebview);
        loadingView = rootView.findViewById(R.id.pictitle);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottombar);
        // The same drawable for both states, so the bar does not change when pressed.
        bottomBar.setBackgroundDrawable(
                DrawableStates.createStateList(
                        ThemeManager.loadDrawable("bottom_bg.png"),
                        ThemeManager.loadDrawable("bottom_bg.png")));
        bottomBar.setOnClickListener(new BottomBarClickListener(this));

        // Client and back key listener go on the inner web view, not on the pull-to-refresh
        // wrapper.
        webView = refreshWebView.getRefreshableView();
        webView.setWebViewClient(new UrlOverrideClient());
        webView.setOnKeyListener(new BackKeyListener(this));

        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);

        // 根据屏幕宽度调整加载布局宽度
        ViewGroup.LayoutParams layoutParams = loadingLayout.getLayoutParams();
        // Metrics must be initialised from the activity before the screen width is read.
        ScreenMetrics.initFromContext(activity);
        // Unknown screen width falls back to 200 dp, or 200 px if that converts to 0; otherwise
        // half the width plus 50 px, e.g. 1080 gives 590.
        if (ScreenMetrics.getScreenWidth() == 0) {
            if (ScreenMetrics.dpToPx(200) == 0) {
                layoutParams.width = 200;
            } else {
                layoutParams.width = ScreenMetrics.dpToPx(200);
            }
        } else {
            layoutParams.width = ScreenMetrics.getScreenWidth() / 2 + 50;
        }
        loadingLayout.setLayoutParams(layoutParams);

        errorText = (TextView) rootView.findViewById(R.id.error_text);

        topBar = (FrameLayout) rootView.findViewById(R.id.top_bar);
        logoView = (ImageView) rootView.findViewById(R.id.top_bar_title);
        topBar.setBackgroundColor(Color.WHITE);
        logoView.setImageDrawable(ThemeManager.loadDrawable("bg_logo.png"));

        retryButton = (Button) rootView.findViewById(R.id.retry_button);
        retryButton.setBackgroundDrawable(DrawableStates.createStateList(
                ThemeManager.loadDrawable("button_up.9.png"),
                ThemeManager.loadDrawable("button_down.9.png")));
        retryButton.setOnClickListener(new RetryClickListener(this));
        // Error panel and page both start hidden; progress at 100 decides which one appears.
        errorLayout.setVisibility(View.GONE);

        progressIcon = (ImageView) rootView.findViewById(R.id.process_icon);
        progressIcon.setVisibility(View.VISIBLE);
        refreshWebView.setVisibility(View.GONE);
        progressText = (TextView) rootView.findViewById(R.id.process_percent);

        progressSpinner = (ImageView) rootView.findViewById(R.id.process_rotate);
        progressSpinner.setBackgroundDrawable(ThemeManager.loadDrawable("progress_rotate.png"));
        Animation rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.qrotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        progressSpinner.setAnimation(rotateAnim);
        progressText.setText("0%");

        loadingOverlay = (FrameLayout) rootView.findViewById(R.id.loading_view);
        loadingOverlay.setVisibility(View.VISIBLE);
        // The overlay swallows touches for as long as it is visible.
        loadingOverlay.setOnTouchListener(new TouchBlockListener(this));

        titleBar = (FrameLayout) rootView.findViewById(R.id.titlebar);
        shelfLayout = (LinearLayout) rootView.findViewById(R.id.title_shelf);
        titleText = (ScrollTextView) rootView.findViewById(R.id.title);
        titleText.setTextColor(getResources().getColor(R.color.text_home));
        shelfLayout.setBackgroundDrawable(ThemeManager.loadDrawable("shelf_bg_default.png"));
        titleBar.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));

        // Order matters: the manager must exist and extraParams be built before loadUrl, which
        // uses both.
        url = getInitialUrl();
        setupWebView();
        extraParams = BookApiParams.buildQueryString(activity, "");
        loadUrl();

        return rootView;
    }

    // ========== WebView 配置 ==========

    /** 配置WebView */
    public void setupWebView() {
        // The manager wraps the pull-to-refresh view and gets the listener that drives this
        // fragment's loading and error views.
        webViewManager = new WebViewManager(activity, refreshWebView);
        webViewManager.setNavigationFlags(true, false);
        webView.setDownloadListener(new DownloadStartListener(this));
        webViewManager.setListener(new WebViewListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bundle and bookId stay null.
        Bundle args = getArguments();
        if (args != null) {
            bundle = args;
            bookId = args.getString("bookid");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only when a refresh flag queued for this fragment's initial URL is
        // consumed, for example when a popup resumes its parent.
        if (true == JsCommandQueue.getInstance().consumeRefreshFlag(getInitialUrl())) {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects a map carrying appFunc; for refresh_webview it calls the page function named by
        // jsonFunc with msg quoted as a JSON string, e.g. jsonFunc cb and msg hi run
        // javascript:cb("hi"). A map without appFunc throws NullPointerException.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
        String appFunc = (String) dataMap.get("appFunc");
        if (appFunc.contentEquals("refresh_webview")) {
            String msg = (String) dataMap.get("msg");
            String jsonFunc = (String) dataMap.get("jsonFunc");
            webView.loadUrl("javascript:" + jsonFunc + "(" + JSONObject.quote(msg) + ")");
        }
    }

    /** 加载URL */
    public void loadUrl() {
        // With no URL a toast is shown and the fragment closes instead of loading.
        if (url == null || "".equals(url)) {
            ToastHelper.makeText(activity, R.string.wb_refresh_failed, Toast.LENGTH_SHORT).show();
            dismissSafely();
        } else {
            String query = "";
            // File URLs and one external host get no extra parameters; other URLs join them with &
            // or ?, e.g. page?a=1 becomes page?a=1& plus the params, and page becomes page? plus
            // the params.
            if (url.startsWith(BookPaths.getFileUrlPrefix()) || url.contains("baidu.com")) {
                // 不加参数
            } else if (url.contains("?")) {
                query = "&" + extraParams;
            } else {
                query = "?" + extraParams;
            }
            // The combined URL goes through BookApiParams.passThrough, then the manager is given
            // it and reloads.
            String finalUrl = BookApiParams.passThrough(url + query);
            webViewManager.setUrl(finalUrl).reload();
        }
    }
}
