/*
 * Hosts a pull-to-refresh web page whose header contents vary by mode, and opens keyword searches
 * in a separate web activity. bindViews inflates the layout, finds the views, sets up the web view
 * and marks pendingInit. setMode then releases the previous loader, builds the loader for the new
 * mode and loads its URL. loadUrl has appendParams add common query parameters to http URLs before
 * the WebViewManager reloads. currentLoader is the shared state that URL overriding, onShow's
 * pending JavaScript and every mode switch go through. As an Observer, update injects a JavaScript
 * call into the web view.
 */
package cn.velvinor.cloud.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.mini.web.MiniIndexPage;
import cn.velvinor.mini.web.MiniPageUrlProvider;
import cn.velvinor.mini.web.SortIndexLoader;
import cn.velvinor.mini.web.WebPageController;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.service.webapi.WebViewManager;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.iyd.SearchAutoComplete.DebugCommands;
import com.velvinor.iyd.SearchAutoComplete.SearchAutoCompleteTextView;
import com.velvinor.tabview.view.PullToRefreshCustomView;
import com.velvinor.webview.CustomClientToWeb;
import com.velvinor.webview.IydWebView;
import com.velvinor.webview.JsCommandQueue;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPanel extends BasePage implements Observer
{
  private Button retryButton;
  /**
   * Loader for the active mode. It is null until the first setMode, and each setup releases the
   * old loader before replacing it.
   */
  private WebPageController currentLoader;
  private PullToRefreshCustomView refreshView;
  RelativeLayout headerLayout;
  FrameLayout headerFrame;
  private ImageView headerIcon;
  private ScrollTextView statusText;
  private ImageView syncButton;
  LinearLayout tabBar;
  private Button tabButton1;
  private Button tabButton2;
  private Button tabButton3;
  private Button tabButton4;
  LinearLayout searchBar;
  SearchAutoCompleteTextView searchInput;
  private ImageButton searchButton;
  IydWebView webView;
  private WebViewManager webViewManager;
  FrameLayout loadingLayout;
  LinearLayout loadingPanel;
  TextView loadingText;
  private ImageView loadingIcon;
  private TextView hintText;
  LinearLayout errorLayout;
  TextView errorText;
  boolean dirty = false;
  /**
   * Last value passed to setMode. It starts at 2, the same header layout that bindViews sets up.
   */
  int mode = 2;
  /**
   * Set by bindViews and consumed by the next setupSyncMode, which starts one DelayedRefreshThread
   * and then clears it.
   */
  private boolean pendingInit = false;

  public SearchPanel(Activity activity, Bundle arguments) {
    super(activity, arguments);
  }

  /**
   * The pressed drawable applies only while the view is both pressed and enabled. The empty state
   * set matches everything, so it is added last, because StateListDrawable picks the first entry
   * that matches.
   */
  private StateListDrawable createSelector(Context context, Drawable normal, Drawable pressed) {
    StateListDrawable selector = new StateListDrawable();
    selector.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
    selector.addState(new int[0], normal);
    return selector;
  }

  /**
   * Encodes the query through CommonUtils, escapes the result for a URL and puts it in the keyword
   * parameter. It then starts CustomClientToWeb with buildSearchParams' JSON in the jsonInfo
   * extra.
   */
  public static void startSearch(Context context, String query) {
    String encoded = CommonUtils.base64EncodeWithFlags(query, 2);

    // The encoded text is escaped a second time so it can sit safely inside the query string.
    String encodedUrl = CommonUtils.encodeUrl(encoded);
    String url = "http://s.bookstore.example/mobile/reader/bs/search/bookstore/result?eid=mini&keyword=" +
        encodedUrl + "&v=2";

    Intent intent = new Intent();
    Bundle extras = new Bundle();
    extras.putString("jsonInfo", buildSearchParams(url));
    intent.putExtras(extras);
    intent.setClass(context, CustomClientToWeb.class);
    context.startActivity(intent);
  }

  /**
   * A null or empty query only shows a toast. Otherwise the keyboard and suggestion list are
   * hidden and the text turns black. A query that DebugCommands.handleDebugCode handles never
   * reaches startSearch.
   */
  void search(String query) {
    if (TextUtils.isEmpty(query)) {
      ToastHelper.makeText(activity, activity.getString(R.string.str_importbooks_search_keywords), Toast.LENGTH_SHORT).show();
    } else {
      hideKeyboard();
      searchInput.dismiss();
      searchInput.setTextColor(Color.BLACK);
      if (!DebugCommands.handleDebugCode(activity, query))
        startSearch(activity, query);
    }
  }

  boolean shouldOverrideUrl(WebView view, String url) {
    // With no active loader this returns false; otherwise the loader decides.
    return currentLoader == null ? false : currentLoader.shouldOverrideUrl(view, url);
  }

  /**
   * Serializes a fixed screen description plus the given URL. If building the JSON throws, the
   * stack trace is printed and an empty string is returned instead of an exception.
   */
  private static String buildSearchParams(String url) {
    String result;
    try
    {
      JSONObject object = new JSONObject();
      object.put("screenId", "normal");
      object.put("screenType", "button");
      object.put("screenDel", "none");
      object.put("closeConf", "false");
      object.put("closeStr", "");
      object.put("title", "搜索");
      object.put("buttons", new JSONArray());
      object.put("url", url);
      result = object.toString();
    } catch (Exception e) {
      e.printStackTrace();
      result = "";
    }
    return result;
  }

  /**
   * Used for modes 4, 5 and 6, with the mode number passed straight to MiniPageUrlProvider as its
   * type. The loader's appendLocalFileNum result is appended to its URL, appendParams adds the
   * common parameters, and the refresh spinner starts right away.
   */
  private void switchTo(int type)
  {
    if (currentLoader != null)
      currentLoader.release();
    MiniPageUrlProvider loader = new MiniPageUrlProvider(type, activity);
    currentLoader = loader;
    String url = loader.getUrl();

    loadUrl(url + loader.appendLocalFileNum(url));
    refreshView.startRefresh();
  }

  void loadUrl(String suggestion)
  {
    // appendParams returns an empty string for null or empty input, and that is dropped here, so
    // the WebViewManager never receives it.
    String fullUrl = appendParams(suggestion);
    if ((fullUrl != null) && (!fullUrl.equals("")))
      webViewManager.setUrl(fullUrl).reload();
  }

  /**
   * Only URLs starting with http get the BookApiParams query string; https also matches that
   * prefix. Other URLs pass through unchanged, and null or empty input gives an empty string.
   */
  private String appendParams(String url)
  {
    String result;
    if ((url == null) || (url.equals(""))) {
      result = "";
    } else {
      if (url.startsWith("http")) {
        String paramSuffix = BookApiParams.buildQueryString(activity, null);

        // The separator depends on whether a query already exists. A URL with no '?' gets '?' plus
        // the suffix, and one that already has a '?' gets '&' plus the suffix.
        if (url.contains("?"))
          result = url + "&" + paramSuffix;
        else
          result = url + "?" + paramSuffix;
      } else {
        result = url;
      }
    }
    return result;
  }

  void setViewMode(int viewMode)
  {
    // Header and title frame are made visible first, so each case only hides what it needs. This
    // undoes mode 0 or 5, which hide the whole header. setMode does not call this method; header
    // and loader are set separately.
    headerLayout.setVisibility(View.VISIBLE);
    headerFrame.setVisibility(View.VISIBLE);
    switch (viewMode) {
    case 0:
      headerLayout.setVisibility(View.GONE);
      break;
    case 2:
      // Case 2 produces the same header state that bindViews sets up at the start.
      tabBar.setVisibility(View.GONE);
      headerIcon.setVisibility(View.GONE);
      searchBar.setVisibility(View.GONE);
      syncButton.setVisibility(View.VISIBLE);
      statusText.setText(R.string.str_common_index);
      break;
    case 3:
      tabBar.setVisibility(View.GONE);
      headerIcon.setVisibility(View.GONE);
      syncButton.setVisibility(View.GONE);
      searchBar.setVisibility(View.VISIBLE);
      statusText.setText(R.string.str_common_classify);
      break;
    case 4:
      tabBar.setVisibility(View.GONE);
      headerIcon.setVisibility(View.GONE);
      syncButton.setVisibility(View.GONE);
      searchBar.setVisibility(View.GONE);
      statusText.setText(R.string.str_common_annunciation);
      break;
    case 5:
      tabBar.setVisibility(View.GONE);
      headerIcon.setVisibility(View.GONE);
      syncButton.setVisibility(View.GONE);
      searchBar.setVisibility(View.GONE);
      // Mode 5 hides the whole header again after the reset, as mode 0 does, but still sets a
      // title.
      headerLayout.setVisibility(View.GONE);
      statusText.setText(R.string.event_center);
      break;
    case 6:
      tabBar.setVisibility(View.GONE);
      headerIcon.setVisibility(View.GONE);
      syncButton.setVisibility(View.GONE);
      searchBar.setVisibility(View.GONE);
      statusText.setText(R.string.customer_service);
      break;
    // Unknown values only apply the visibility reset above and leave the other header views as
    // they were.
    default:
      break;
    }
  }

  /**
   * Installs a SortIndexLoader and attaches focus, key and click listeners that refer back to this
   * panel. The listeners are replaced on every call. The index page is requested through loadUrl
   * before loadSortIndexIfNeeded runs.
   */
  private void setupSearchMode()
  {
    if (currentLoader != null) {
      currentLoader.release();
    }
    SortIndexLoader loader = new SortIndexLoader(activity);
    currentLoader = loader;
    searchInput.refresh();
    // The field starts in this fixed color, and search sets it to black once a query is submitted.
    searchInput.setTextColor(-3156777);
    searchInput.clearFocus();
    searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
    searchInput.setOnKeyListener(new SearchKeyListener(this));
    searchButton.setOnClickListener(new SearchClickListener(this));
    loadUrl(loader.getUrl());
    loader.loadSortIndexIfNeeded();
    refreshView.startRefresh();
  }

  /**
   * Builds the pull-refresh index page and calls init on it before it becomes currentLoader. The
   * sync button is bound to refresh it and given a pressed/normal selector from the theme images.
   */
  final void setupSyncMode()
  {
    if (currentLoader != null) {
      currentLoader.release();
    }
    MiniIndexPage loader = new PullRefreshCallback(this, activity, refreshView);
    loader.init();
    currentLoader = loader;
    syncButton.setOnClickListener(new RefreshClickListener(this, loader));
    StateListDrawable syncSelector = createSelector(activity,
        ThemeManager.loadDrawable("syn_up.png"),
        ThemeManager.loadDrawable("syn_down.png"));

    syncButton.setBackgroundDrawable(syncSelector);
    // After content is shown, a DelayedRefreshThread starts only if bindViews ran since the last
    // sync setup. pendingInit is cleared so later switches to mode 2 do not start another.
    loader.showIndexOrFallback();
    if (pendingInit) {
      new DelayedRefreshThread(this, loader).start();
      pendingInit = false;
    }
  }

  /**
   * Does exactly what switchTo(0) does: release the old loader, create a type-0 provider, load its
   * URL plus the local-file suffix and start the refresh spinner.
   */
  private void setupHomeMode() {
    if (currentLoader != null) {
      currentLoader.release();
    }
    MiniPageUrlProvider provider = new MiniPageUrlProvider(0, activity);
    currentLoader = provider;
    String url = provider.getUrl();

    String fullUrl = url + provider.appendLocalFileNum(url);

    loadUrl(fullUrl);
    refreshView.startRefresh();
  }

  private void hideKeyboard()
  {
    View view = activity.getCurrentFocus();
    // Without focus there is no window token, so there is nothing to hide.
    if (view != null) {
      ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(view
        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Called from bindViews after every view is found, because it uses webView, retryButton,
   * loadingIcon, loadingPanel and refreshView. It creates the WebViewManager that loadUrl relies
   * on, so this must run before any URL is loaded.
   */
  private void setupWebView()
  {
    webView.setWebViewClient(new UrlOverrideClient());
    webView.setScrollBarStyle(0);
    retryButton.setOnClickListener(new ReloadClickListener(this));
    Drawable selectHighlight = ThemeManager.loadDrawable("button_up.9.png");
    Drawable selectNormal = ThemeManager.loadDrawable("button_down.9.png");
    retryButton.setBackgroundDrawable(DrawableStates.createStateList(selectHighlight, selectNormal));
    loadingIcon.setBackgroundDrawable(ThemeManager.loadDrawable("progress_rotate.png"));
    Animation loadingAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.loading_anim);
    loadingAnimation.setInterpolator(new LinearInterpolator());

    ViewGroup.LayoutParams layout = loadingPanel.getLayoutParams();
    ScreenMetrics.initFromContext(this.activity);
    // Width fallbacks: with no screen width, use 200 dp converted to pixels, or a raw 200 if that
    // conversion also gives 0. With a known width, use half of it plus 50 pixels; for example,
    // 1080 gives 590.
    if (ScreenMetrics.getScreenWidth() == 0) {
      if (ScreenMetrics.dpToPx(200) == 0)
        layout.width = 200;
      else
        layout.width = ScreenMetrics.dpToPx(200);
    }
    else {
      layout.width = (ScreenMetrics.getScreenWidth() / 2 + 50);
    }
    loadingPanel.setLayoutParams(layout);
    // The loading overlay starts visible, and showError later swaps it for the error layout.
    loadingLayout.setVisibility(View.VISIBLE);
    loadingLayout.setOnTouchListener(new TouchBlockListener(this));
    webViewManager = new WebViewManager(activity, refreshView);
    webViewManager.setNavigationFlags(true, false);
    webViewManager.setListener(new WebViewListener(this));
    webView.setScrollListener(new ScrollStateListener(this));
  }

  /**
   * Hides the loading overlay and shows the failure layout, whose retry button setupWebView wired
   * to ReloadClickListener.
   */
  final void showError()
  {
    loadingLayout.setVisibility(View.GONE);
    errorLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onShow() {
    super.onShow();
    // Queued JavaScript for the current loader's URL runs only when a loader exists.
    if (currentLoader != null) {
      JsCommandQueue.getInstance().runPendingJs(webView, currentLoader.getUrl());
    }
  }

  /**
   * Stores the mode and runs its setup. Modes 4 to 6 share switchTo. Any other value, including 1,
   * is stored without changing the loader. bindViews must have run, since every setup uses the
   * views it finds.
   */
  public void setMode(int newMode)
  {
    mode = newMode;
    switch (mode)
    {
    case 0:
      setupHomeMode();
      break;
    case 2:
      setupSyncMode();
      break;
    case 3:
      setupSearchMode();
      break;
    case 4:
      switchTo(mode);
      break;
    case 5:
      switchTo(mode);
      break;
    case 6:
      switchTo(mode);
      break;
    default:
      break;
    }
  }

  public void bindViews() {
    LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    rootView = ((ViewGroup)inflater.inflate(R.layout.refresh_view, null, false));
    // The header controls belong to the refresh view's header, so they are looked up there; the
    // other views come from rootView through findView.
    refreshView = ((PullToRefreshCustomView)findView(R.id.pulltowebview));

    View content = refreshView.getHeaderView();
    headerLayout = ((RelativeLayout)content.findViewById(R.id.head_layout));
    headerFrame = ((FrameLayout)content.findViewById(R.id.title_layout));
    headerIcon = ((ImageView)content.findViewById(R.id.btn_setting));
    statusText = ((ScrollTextView)content.findViewById(R.id.title));
    syncButton = ((ImageView)content.findViewById(R.id.btn_menu));
    tabBar = ((LinearLayout)content.findViewById(R.id.tab_layout));
    tabButton1 = ((Button)content.findViewById(R.id.btn_first));
    tabButton2 = ((Button)content.findViewById(R.id.btn_second));
    tabButton3 = ((Button)content.findViewById(R.id.btn_third));
    tabButton4 = ((Button)content.findViewById(R.id.btn_fourth));
    searchBar = ((LinearLayout)content.findViewById(R.id.search_layout));
    searchInput = ((SearchAutoCompleteTextView)content.findViewById(R.id.auto_textview));
    searchButton = ((ImageButton)content.findViewById(R.id.btn_search));
    webView = refreshView.getWebView();

    loadingLayout = ((FrameLayout)findView(R.id.progressBgFrameLayout));
    loadingPanel = ((LinearLayout)findView(R.id.progress_layout));
    loadingText = ((TextView)findView(R.id.progress_text));
    loadingIcon = ((ImageView)findView(R.id.pro_loading));
    loadingIcon.setBackgroundDrawable(ThemeManager.loadDrawable("progress_rotate.png"));
    Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.loading_anim);
    animation.setInterpolator(new LinearInterpolator());
    // The rotating loading animation is attached here.
    loadingIcon.setAnimation(animation);

    hintText = ((TextView)findView(R.id.waittingMsg));
    errorLayout = ((LinearLayout)findView(R.id.linearLayout_failed));
    errorText = ((TextView)findView(R.id.textView_again));
    retryButton = ((Button)findView(R.id.Button_try));

    setupWebView();
    // Marks that the next setupSyncMode should also start a delayed refresh.
    pendingInit = true;

    tabBar.setVisibility(View.GONE);
    headerIcon.setVisibility(View.GONE);
    searchBar.setVisibility(View.GONE);
    syncButton.setVisibility(View.VISIBLE);
    statusText.setText(R.string.str_common_index);
  }

  /**
   * Expects data to be a HashMap with String values and acts only when appFunc is refresh_webview.
   * jsonFunc becomes the function name and msg its single argument. For example, msg a'b yields
   * jsonFunc("a'b").
   */
  @Override
  public void update(Observable observable, Object data)
  {
    HashMap map = (HashMap)data;
    String appFunc = (String)map.get("appFunc");
    if (appFunc.equals("refresh_webview")) {
      String msg = (String)map.get("msg");
      String jsonFunc = (String)map.get("jsonFunc");
      // quote the message as a JS string literal so it cannot break out of the call
      String quoted = msg == null ? "'null'" : JSONObject.quote(msg);
      webView.loadUrl("javascript:" + jsonFunc + "(" + quoted + ")");
    }
  }
}
