/*
 * Reacts to page events and script calls for the ClientToWeb1 activity it holds. Load errors and
 * progress updates switch the loading overlay, side layout, bottom container and refresh view. The
 * activity's isLoaded flag carries an error seen during a load into the final 100% progress
 * update. Script calls are tried in order: JsBridgeHandler, then the activity's URL override, then
 * the apiName cases handled here, and last the shared JsBridge dispatcher.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONException;
import org.json.JSONObject;

class JsBridgeListener implements IWebViewListener {
	final com.velvinor.webview.ClientToWeb1 web;

	JsBridgeListener(com.velvinor.webview.ClientToWeb1 web) {
		this.web = web;
	}

	@Override
	public void returnURL(WebView mWebview, String url) {

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
		// An error hides the loading views and picks its message by network availability. Setting
		// isLoaded true makes the next 100% progress update keep the bottom container shown
		// instead of the refresh view.
		web.sideLayout.setVisibility(View.GONE);
		web.overlayLayout.setVisibility(View.GONE);
		if (!BookPaths.isNetworkAvailable()) {
			web.titleText.setText(R.string.webview_exception);
		} else {
			web.titleText.setText(R.string.webview_loading_failure_msg);
		}
		web.bottomContainer.setVisibility(View.VISIBLE);
		web.refreshWebView.setVisibility(View.GONE);
		web.isLoaded = true;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// loadingText is reached through the class, not through the held instance.
		com.velvinor.webview.ClientToWeb1.loadingText.setText(progress + "%");
		if (progress < 100) {
			web.sideLayout.setVisibility(View.VISIBLE);
			web.overlayLayout.setVisibility(View.VISIBLE);
			if (progress > 0) {
				web.errorImage.setVisibility(View.GONE);
			} else {
				web.errorImage.setVisibility(View.GONE);
			}
		} else {
			web.sideLayout.setVisibility(View.GONE);
			web.overlayLayout.setVisibility(View.GONE);
			// Here isLoaded true means an error arrived during this load. It is reset to false so
			// the next load starts without it, and the final state is then passed to
			// onLoadStateChanged.
			if (web.isLoaded) {
				web.refreshWebView.setVisibility(View.GONE);
				web.bottomContainer.setVisibility(View.VISIBLE);
				web.isLoaded = false;
			} else {
				web.refreshWebView.setVisibility(View.VISIBLE);
				web.bottomContainer.setVisibility(View.GONE);
			}
			web.onLoadStateChanged(web.isLoaded);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		web.onPageFinished(view, title);
	}

	@Override
	public void getJavaScriptCall(WebView mWebview, String callString) {
		// 处理UI部分请求
		try {
			String bookId = null;
			// If the intent has no extras or no bookid, bookId stays null, and any exception here
			// is ignored.
			try {
				bookId = web.getIntent().getExtras().getString("bookid");
			} catch (Exception e) {

			}
			// A true result from an earlier handler ends the call, so later handlers only see
			// calls that no earlier handler claimed.
			if (JsBridgeHandler.createWithoutFragment(web, mWebview, bookId).handleCall(
					callString)) {
                return;
            }
            if (web.shouldOverrideUrl(mWebview, callString)) {
                return;
            }
            // Remaining calls must be JSON with apiName and an optional params object. Malformed
            // input throws and is caught at the end, so it never reaches JsBridge.
            JSONObject jsonObject = new JSONObject(callString);
			String apiName = jsonObject.getString("apiName");
			JSONObject jsonParams = jsonObject.optJSONObject("params");
			if (apiName.contentEquals("viewTo") && jsonParams != null) {
				String screenId = jsonParams.getString("screenId");
				if (screenId.contentEquals("normal")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("jsonInfo", jsonParams.toString());
					intent.putExtras(bundle);
					intent.setClass(web, CustomClientToWeb.class);
					web.startActivity(intent);
					// A screenDel of father also finishes this activity, so the new screen
					// replaces it rather than stacking on it.
					if (jsonParams.getString("screenDel").contentEquals("father")) {
						web.finish();
					}
					return;
				} else if (screenId.contentEquals("software_setting")) {
					int default_tab = jsonParams.getInt("default_tab");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("default_tab", default_tab);
					intent.putExtras(bundle);
					intent.setClass(web, SoftWareSetting.class);
					web.startActivity(intent);
					return;
				}
			} else if (apiName.contentEquals("view_to") && jsonParams != null) {
				String screen = jsonParams.getString("screen");
				if (screen.contentEquals("popup_window_webview")) {// 从web层弹到web层
					String url = jsonParams.getString("url");
					// postData is optional, and a missing key leaves it null.
					String postData = null;
					try {
						postData = jsonParams.getString("postData");
					} catch (JSONException e) {

					}
					// The controller builds the popup and shows it at the bottom of the activity's
					// web view with no offset. It then registers the activity as an observer, so
					// refresh_webview notifications from the popup reach it.
					PopupController content = new UrlPopupController(this,
							web, url, postData);
					content.createPopup();
					content.showPopup(web.webView, 0);
					content.addObserver(web);
					return;
				}
			} else if (apiName.contentEquals("native_call") && jsonParams != null) {
				String appFunc = jsonParams.getString("appFunc");
				JSONObject jsonData = jsonParams.optJSONObject("data");
				if (appFunc.contentEquals("show_tips")) {// app定制
					String msg = jsonData.getString("msg");
					ToastHelper.makeText(ReadingJoyApp.iydApp, msg,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (appFunc.contentEquals("show_waitting_dialog")) {
					String msg = jsonData.getString("msg");
					// Any dialog already showing is dismissed first, so web.dialog holds at most
					// one waiting dialog at a time.
					if (web.dialog != null && web.dialog.isShowing()) {
						web.dialog.dismiss();
					}
					web.dialog = null;
					web.dialog = LoadingDialog.createDialog(
							web, msg);
					web.dialog.show();
					return;
				} else if (appFunc.contentEquals("dismiss_waitting_dialog")) {
					// If no dialog is held, nothing happens.
					if (web.dialog != null) {
						web.dialog.dismiss();
						web.dialog = null;
					}
					return;
				}
			}
			// Calls that match none of the cases above fall through to the shared dispatcher,
			// including viewTo or view_to with an unrecognised screen.
			JsBridge.getInstance(web).dispatchApiCall(mWebview,
					callString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onPageFinished(WebView mWebview, String url) {
    }

    @Override
	public boolean setOnTouchListener(View v, MotionEvent event) {
		// Touches are fed to the activity's gesture detector, and returning false lets the web
		// view still handle them.
		web.gestureDetector.onTouchEvent(event);
		return false;
	}
}
