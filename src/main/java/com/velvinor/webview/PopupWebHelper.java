/*
 * Adapts WebViewScreen to a PopupController. The URL, query suffix, script call handling, error
 * state and page-loaded event are all delegated to the controller.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.miverel.sunshinereader.logo.BookApiParams;

class PopupWebHelper extends WebViewScreen {
	final PopupController popup;

	PopupWebHelper(PopupController controller, Activity activity, Bundle savedInstanceState) {
		super(activity, savedInstanceState);
		popup= controller;
	}

	@Override
	protected String buildQueryParams(Context context, String url) {
		// The result of getExtraParams is appended directly to the built query string, so it must
		// be empty or begin with &.
		return BookApiParams.buildQueryString(context, url) + popup.getExtraParams();
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		// A true result means the controller consumed the call.
		return popup.handleNativeCall(view, url);
	}

	@Override
	public void closeScreen() {

	}

	@Override
	public void onErrorStateChanged(boolean isError) {
		popup.onErrorChanged(isError);
	}

	@Override
	public String getUrl() {
		return popup.getUrl();
	}

	@Override
	public void onPageLoaded() {
		popup.onPopupReady();
	}
}
