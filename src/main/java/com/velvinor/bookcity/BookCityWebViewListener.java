/*
 * BookCityAdapter hands this listener to WebViewManager for the header WebView. Every callback is
 * empty, and setOnTouchListener returns false for each touch event.
 */
package com.velvinor.bookcity;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;

class BookCityWebViewListener implements IWebViewListener {

	final BookCityAdapter owner;

	BookCityWebViewListener(BookCityAdapter owner) {
		this.owner = owner;
	}

	public void getJavaScriptCall(WebView webview, String name) {
	}

	public void onPageFinished(WebView webview, String url) {
	}

	public void onProgressChanged(WebView webview, int progress) {
	}

	public void onReceivedError(WebView webview, int reason,
			String description, String url) {
	}

	public void onReceivedTitle(WebView webview, String url) {
	}

	public void returnURL(WebView webview, String url) {
	}

	public boolean setOnTouchListener(View view, MotionEvent event) {
		return false;
	}

}
