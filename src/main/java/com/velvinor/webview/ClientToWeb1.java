/*
 * Abstract base activity that shows one page in a pull-to-refresh WebView. onCreate inflates the
 * layout and passes the intent extras to initArguments. It then binds and styles the views, takes
 * the URL from getPageKey, creates the WebViewManager and builds the shared query string before
 * loadInitialUrl uses it. Subclasses supply the arguments, the page key, URL overriding and
 * load-state reactions. The loading text and icon are static fields, so all instances share them.
 * onResume reloads the page when JsCommandQueue reports a refresh for this page key, and update()
 * runs page JavaScript in response to observer messages.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.tabview.view.PullToRefreshWebView;
import com.miverel.sunshinereader.R;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class ClientToWeb1 extends IydBaseActivity implements
		GestureDetector.OnGestureListener, Observer {

	/**
	 * Static, so it outlives the activity; onDestroy clears it only while it still points at this
	 * activity's view, which leaves a newer instance's view in place.
	 */
	static TextView loadingText = null;

	private static ImageView loadingIcon = null;

	FragmentActivity getActivity() {
		return this;
	}

	protected View bottomView;

	public IydWebView webView;

	public PullToRefreshWebView refreshWebView;

	public LinearLayout bottomButtonBar;

	public ImageView errorImage;

	private String pageUrl;

	boolean isLoaded;

	TextView titleText;

	private Button retryButton;

	private ImageView logoView;

	private FrameLayout splashLayout;

	LinearLayout bottomContainer;

	LinearLayout sideLayout;

	private FrameLayout topBar;

	private LinearLayout titleBarLayout;

	private ScrollTextView titleView;

	GestureDetector gestureDetector;

	FrameLayout overlayLayout;

	LoadingDialog dialog;

	private WebViewManager webViewManager;

	private String extraParams;

	/**
	 * A positive height resizes the bottom spacer and keeps it INVISIBLE, so it takes space
	 * without drawing. Zero or a negative value removes it with GONE. Calls made before onCreate
	 * binds bottomView are ignored.
	 */
	public void setBottomHeight(int height) {
		if (bottomView != null) {
			if (height > 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				bottomView.setLayoutParams(layoutParams);
				bottomView.setVisibility(View.INVISIBLE);
			} else {
				bottomView.setVisibility(View.GONE);
			}
		}
	}

	public ClientToWeb1() {
		this.pageUrl = "";
		this.isLoaded = false;
		this.dialog = null;
		this.splashLayout = null;
		this.logoView = null;
		this.sideLayout = null;
	}

	public abstract void initArguments(Bundle bundle);

	public abstract String getPageKey();

	public void onPageTitle(String title) {

	}

	public abstract void onLoadStateChanged(boolean isLoaded);

	/**
	 * Consumes only the back key, and only when the WebView has history. Returning false lets
	 * onKeyDown pass the event to the default handling.
	 */
	public boolean handleBackKey(WebView webView, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public abstract boolean shouldOverrideUrl(WebView view, String url);

	public void onPageFinished(WebView view, String url) {

	}

	public void reloadPage() {
		this.webView.reload();
	}

	/**
	 * Returns true after stepping back in history. Returns false after calling finish when there
	 * is no history.
	 */
	public boolean goBackOrFinish() {
		if (this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		this.finish();
		return false;
	}

	public void loadInitialUrl() {
		final String urlTail;
		if (this.pageUrl == null || "".equals(this.pageUrl)) {
			ToastHelper.makeText(this, R.string.str_neterror_nourl, Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		// Local pages and Baidu pages get no extra query parameters
		if (this.pageUrl.startsWith(BookPaths.getFileUrlPrefix())
				|| this.pageUrl.contains("baidu.com")) {
			urlTail = "";
		} else if (this.pageUrl.contains("?")) {
			urlTail = "&" + this.extraParams;
		} else {
			urlTail = "?" + this.extraParams;
		}
		final String finalUrl = BookApiParams.passThrough(this.pageUrl
				+ urlTail);
		this.webViewManager.setUrl(finalUrl).reload();
	}

	/**
	 * The manager wraps the pull-to-refresh view, while the download listener is set on the inner
	 * WebView, so webView must already be bound.
	 */
	public void initWebView() {
		this.webViewManager = new WebViewManager(this,
				this.refreshWebView);
		this.webViewManager.setNavigationFlags(true, false);
		this.webView.setDownloadListener(new DownloadStartListener(this));
		this.webViewManager
				.setListener(new JsBridgeListener(
						this));
	}

	@Override
	protected void onActivityResult(final int n, final int resultCode,
			final Intent intent) {
		super.onActivityResult(n, resultCode, intent);
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_web);
		this.initArguments(this.getIntent().getExtras());
		this.getWindow().setSoftInputMode(18);
		this.refreshWebView = (PullToRefreshWebView) this
				.findViewById(R.id.content_layout);
		this.bottomView = this.findViewById(R.id.bottom_bar);
		this.bottomButtonBar = (LinearLayout) this
				.findViewById(R.id.cancel_button_bar);
		this.bottomButtonBar.setBackgroundDrawable(DrawableStates
				.createStateList(ThemeManager.loadDrawable("bottom_bg.png"),
						ThemeManager.loadDrawable("button_close.png")));
		this.bottomButtonBar
				.setOnClickListener((View.OnClickListener) new FinishClickListener(
						this));
		this.webView = this.refreshWebView.getRefreshableView();
		this.webView.setWebViewClient(new UrlOverrideWebViewClient());
		this.webView.setOnKeyListener((View.OnKeyListener) new BackKeyListener(this));
		this.gestureDetector = new GestureDetector(this, this);
		this.bottomContainer = (LinearLayout) this.findViewById(R.id.web_empty_layout);
		this.sideLayout = (LinearLayout) this
				.findViewById(R.id.web_loadding_layout);
		final ViewGroup.LayoutParams layoutParams = this.sideLayout
				.getLayoutParams();
		ScreenMetrics.initFromContext(this);
		// When the screen width is unknown (0), the side layout gets 200dp, or a raw 200 px if the
		// conversion also returns 0. Otherwise it gets half the width plus 50, for example 1080 /
		// 2 + 50 = 590.
		if (ScreenMetrics.getScreenWidth() == 0) {
			if (ScreenMetrics.dpToPx(200) == 0) {
				layoutParams.width = 200;
			} else {
				layoutParams.width = ScreenMetrics.dpToPx(200);
			}
		} else {
			layoutParams.width = ScreenMetrics.getScreenWidth() / 2 + 50;
		}
		this.sideLayout.setLayoutParams(layoutParams);
		this.titleText = (TextView) this.findViewById(R.id.title);
		this.splashLayout = (FrameLayout) this.findViewById(R.id.web_splash);
		this.logoView = (ImageView) this.findViewById(R.id.important_logo);
		// -1 is opaque white as an ARGB int.
		this.splashLayout.setBackgroundColor(-1);
		this.logoView.setImageDrawable(ThemeManager.loadDrawable("bg_logo.png"));
		this.retryButton = (Button) this.findViewById(R.id.retry_button);
		this.retryButton
				.setBackgroundDrawable(DrawableStates
						.createStateList(
								ThemeManager.loadDrawable("button_up.9.png"),
								ThemeManager.loadDrawable("button_down.9.png")));
		this.retryButton
				.setOnClickListener((View.OnClickListener) new ReloadClickListener(
						this));
		this.bottomContainer.setVisibility(View.GONE);
		this.errorImage = (ImageView) this
				.findViewById(R.id.error_image_init_error);
		this.errorImage.setVisibility(View.VISIBLE);
		this.refreshWebView.setVisibility(View.GONE);
		ClientToWeb1.loadingText = (TextView) this.findViewById(R.id.load_text);
		ClientToWeb1.loadingIcon = (ImageView) this
				.findViewById(R.id.load_img);
		ClientToWeb1.loadingIcon
				.setBackgroundDrawable(ThemeManager
						.loadDrawable("progress_rotate.png"));
		final Animation loadAnimation = AnimationUtils.loadAnimation(
				this, R.anim.webview_animation);
		// A linear interpolator keeps the rotation at an even speed instead of slowing at each end
		// of the cycle.
		loadAnimation.setInterpolator(new LinearInterpolator());
		ClientToWeb1.loadingIcon.setAnimation(loadAnimation);
		ClientToWeb1.loadingText.setText((CharSequence) "0%");
		(this.overlayLayout = (FrameLayout) this
				.findViewById(R.id.navigation_bar)).setVisibility(View.VISIBLE);
		this.overlayLayout.setOnTouchListener((View.OnTouchListener) new TouchConsumeListener(this));
		// Order matters here: the URL and manager come first, and extraParams must be set before
		// loadInitialUrl appends it.
		this.pageUrl = this.getPageKey();
		this.initWebView();
		this.extraParams = BookApiParams.buildQueryString(this, "");
		this.loadInitialUrl();
		this.initThemeViews();
	}

	private void initThemeViews() {
		this.topBar = (FrameLayout) this.findViewById(R.id.top_bar);
		this.titleBarLayout = (LinearLayout) this
				.findViewById(R.id.top_title_bar);
		this.titleView = (ScrollTextView) this.findViewById(R.id.page_title);
		this.titleView.setTextColor(this.getResources().getColor(
				R.color.main_title_color));
		this.titleBarLayout.setBackgroundDrawable(ThemeManager
				.loadDrawable("shelf_bg_default.png"));
		this.topBar.setBackgroundDrawable(ThemeManager
				.loadDrawable("title_bg.png"));
	}

	@Override
	protected void onDestroy() {
		// Static views are cleared only if they belong to this activity, so destroying an older
		// instance does not null a newer one's views.
		if (ClientToWeb1.loadingText == this.findViewById(R.id.load_text)) {
			ClientToWeb1.loadingText = null;
		}
		if (ClientToWeb1.loadingIcon == this.findViewById(R.id.load_img)) {
			ClientToWeb1.loadingIcon = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onDown(final MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent motionEvent,
			final MotionEvent moveEvent, final float n, final float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		return this.handleBackKey(this.webView, n, keyEvent)
				|| super.onKeyDown(n, keyEvent);
	}

	@Override
	public void onLongPress(final MotionEvent motionEvent) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When returning to the page, the WebView reloads only if a refresh was queued for this
		// page key.
		if (true == JsCommandQueue.getInstance().consumeRefreshFlag(
				this.getPageKey())) {
			this.webView.reload();
		}
	}

	@Override
	public boolean onScroll(final MotionEvent motionEvent,
			final MotionEvent moveEvent, final float n, final float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent motionEvent) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent motionEvent) {
		return false;
	}

	/**
	 * Acts only on "refresh_webview" messages. It calls the page function named in "jsonFunc" with
	 * the message as a single-quoted string, so a msg of it's becomes ('it\'s').
	 */
	@Override
	public void update(final Observable observable, final Object o) {
		final HashMap hashMap = (HashMap) o;
		if (((String) hashMap.get("appFunc")).contentEquals("refresh_webview")) {
			final String s = (String) hashMap.get("msg");
			// Escape the message so it stays inside the single-quoted JS string
			final String escaped = s == null ? null : s.replace("\\", "\\\\")
					.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
			this.webView.loadUrl("javascript:"
					+ (String) hashMap.get("jsonFunc") + "('" + escaped + "')");
		}
	}

}
