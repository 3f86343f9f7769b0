package com.velvinor.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a CustomClientToWeb screen, shown in the screen's ViewPager. Its views are built on
 * the first getView (after the subclass has set its url), and the page itself is requested the
 * first time it is shown. A page
 * whose parameters carry "chatBar": true asks the screen for its chat bar.
 */
public abstract class GroupWebPage extends WebViewScreen {
	final BookWebHost host;
	private boolean loaded = false;

	public GroupWebPage(Activity activity, Bundle savedInstanceState, BookWebHost host) {
		super(activity, savedInstanceState);
		this.host = host;
	}

	/** Url of the page. */
	public abstract String getPageUrl();

	/** JSON text describing the page (its tab entry, or the whole screen for a button screen). */
	public abstract String getPageParams();

	public View getView() {
		if (getRootView() == null) {
			initialize();
		}
		return getRootView();
	}

	public WebView getWebView() {
		getView();
		return webView;
	}

	public boolean isChatBarShown() {
		try {
			return new JSONObject(getPageParams()).optBoolean("chatBar", false);
		} catch (JSONException e) {
			return false;
		}
	}

	/** Requests the page the first time only. */
	public void ensureLoaded() {
		getView();
		if (!loaded) {
			loaded = true;
			loadUrl();
		}
	}

	/** Loads a url (or a "javascript:" call) into this page. */
	public void loadUrl(String url) {
		getWebView().loadUrl(url);
	}

	@Override
	public String getUrl() {
		return getPageUrl();
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String command) {
		// No page-specific calls: WebViewCallback handles the call itself.
		return false;
	}

	@Override
	public void onErrorStateChanged(boolean errorState) {
		// The page's own error view (from WebViewCallback) is all that is shown.
	}

	@Override
	public void onPageLoaded() {
		loaded = true;
	}

	@Override
	public void closeScreen() {
		host.getActivity().finish();
	}
}
