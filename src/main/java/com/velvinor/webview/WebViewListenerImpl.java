/*
 * Connects ClientToWeb's web view events to its UI. On subscribeItem pages, horizontal swipes load
 * the next or previous page. Progress and error events switch between the loading, empty and web
 * views. Page messages set the previous and next links, open the image chooser, or go to
 * JsBridgeHandler and then JsBridge. returnURL queues a chapter download named after the URL's
 * last segment.
 */
package com.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;

import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewListenerImpl implements IWebViewListener {
	final ClientToWeb activity;

	WebViewListenerImpl(ClientToWeb web) {
		activity = web;
	}

	@Override
	public boolean setOnTouchListener(View view, MotionEvent event) {
		if (activity.pageType.equals("subscribeItem")) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 记录手指按下时的坐标
				activity.touchStartX = event.getX();
				activity.touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 计算手指离开屏幕时的坐标与按下时坐标的位置差，以此作为滑动距离的依据
				// 向左滑动打开下一章
				if (activity.touchStartX - event.getX() > 120
						&& Math.abs(activity.touchStartY - event.getY()) <= 100) {
					// A swipe needs more than 120 px of horizontal travel and at most 100 px of
					// vertical drift. Example: down at (400,300) and up at (250,340) gives 150
					// left and 40 vertical, so lastUrl loads and the touch is consumed.
					activity.reloadUrl(activity.lastUrl);
					return true;
				}
				// 向右滑动打开上一章
				else if (activity.touchStartX - event.getX() < -120
						&& Math.abs(activity.touchStartY - event.getY()) <= 100) {
					// A rightward swipe, for example from x 250 to 400, loads redirectUrl instead.
					activity.reloadUrl(activity.redirectUrl);
					return true;
				}
			}
		}
		// Other touches, and all touches on other page types, return false so the web view handles
		// them.
		return false;
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode,
			String description, String failingUrl) {

		// The error text depends on network availability. hasError is set so the final progress
		// update keeps the empty view instead of showing the page.
		if (!BookPaths.isNetworkAvailable()) {
			activity.titleText.setText(R.string.str_neterror_nonet);
		} else {
			activity.titleText.setText(R.string.str_neterror_webviewerror);
		}
		activity.loadingLayout.setVisibility(View.GONE);
		activity.emptyLayout.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.GONE);
		activity.hasError = true;
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {

		// Below 100 the progress bar and loading view stay up.
		if (progress < 100) {
			if (activity.progressBar.getVisibility() == View.GONE)
				activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(progress);
			activity.showLoadingView();
		} else {
			activity.progressBar.setVisibility(View.GONE);
			// hasError is reset once used, so the next load shows the page unless a new error
			// arrives.
			if (activity.hasError) {
				activity.loadingLayout.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
				activity.webView.setVisibility(View.GONE);
				activity.hasError = false;
			} else {
				activity.loadingLayout.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.GONE);
				activity.webView.setVisibility(View.VISIBLE);
			}
			activity.showRefreshButton();
		}

		// Runs on every progress update: the menu panel is shown only while the history allows
		// going back.
		if (activity.webView.canGoBack()) {
			activity.menuDialog.setPanelVisibility(View.VISIBLE);
		} else {
			activity.menuDialog.setPanelVisibility(View.GONE);
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		String title = activity.webView.getTitle();
		// A null or empty title keeps the previous title.
		if (title != null && !title.equals("")) {
			activity.titleView.setText(title);
		}
	}

	@Override
	public void getJavaScriptCall(WebView webView, String javascript) {
		try {
			JSONObject json = new JSONObject(javascript);
			// apiName picks the route: pageInfo and updateUserLogo are handled here. Any other
			// name goes to a new JsBridgeHandler with the intent's bookid as start URL, and to
			// JsBridge only if that returns false.
			String functionCall = json.getString("apiName");
			JSONObject data = json.optJSONObject("params");

			// pre and next each give text and url, with ampersandParams appended to the url. A
			// missing object clears both fields and disables its button, while both buttons are
			// always made visible. Example: next {url:"/c/2"} sets lastUrl to "/c/2" plus
			// ampersandParams and enables the right button.
			if (functionCall.equals("pageInfo")) {
				JSONObject prepageObj = data.optJSONObject("pre");
				if (prepageObj != null) {
					activity.sourceUrl = prepageObj.getString("text");
					activity.redirectUrl = prepageObj.getString("url") + activity.ampersandParams;
				} else {
					activity.sourceUrl = null;
					activity.redirectUrl = null;
				}
				JSONObject nextpageObj = data.optJSONObject("next");
				if (nextpageObj != null) {
					activity.shareUrl = nextpageObj.getString("text");
					activity.lastUrl = nextpageObj.getString("url") + activity.ampersandParams;
				} else {
					activity.shareUrl = null;
					activity.lastUrl = null;
				}
				activity.leftButton.setVisibility(View.VISIBLE);
				activity.rightButton.setVisibility(View.VISIBLE);
				if (activity.sourceUrl == null || activity.redirectUrl == null) {
					activity.leftButton.setEnabled(false);
				} else {
					activity.leftButton.setEnabled(true);
				}
				if (activity.shareUrl == null || activity.lastUrl == null) {
					activity.rightButton.setEnabled(false);
				} else {
					activity.rightButton.setEnabled(true);
				}
			} else if (functionCall.equals("updateUserLogo")) {
				activity.showImageChooser();
			} else if (!JsBridgeHandler.createWithoutFragment(activity, webView,
					activity.getIntent().getStringExtra("bookid")).handleCall(javascript)) {
				/**
				 * JsBridge接口
				 */
				JsBridge.getInstance(activity).dispatchApiCall(webView,
						javascript);
			}
		} catch (JSONException e) {
			// Malformed JSON, or a pre or next object without text or url, only prints the trace,
			// and fields set before the failure keep their new values.
			e.printStackTrace();
		}
	}

	@Override
	public void returnURL(WebView webView, String url) {
		// The file name is the text after the last slash; with no slash lastIndexOf gives -1 and
		// the whole URL is used. Example: .../book/12/3.txt is saved as 3.txt in booksDir.
		BookshelfManager.getInstance(activity).downloadChapter(url, url.substring(url.lastIndexOf('/')+1), 1, BookPaths.booksDir);
	}
}
