/*
 * Receives web view events for a WebFragment and drives its views. A JS call goes first to a fresh
 * bridge handler, then to the fragment, then to local handling of popup and waiting-dialog
 * requests, and finally to the shared JsBridge. Progress below 100 shows the loading overlay, and
 * at 100 either the page or the error panel appears based on the failure flag onReceivedError
 * sets, after which the fragment is told.
 */
package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;

import com.velvinor.webview.JsBridgeHandler;
import com.velvinor.webview.PopupController;
import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONObject;

class WebViewListener implements IWebViewListener {
    final WebFragment fragment;

    WebViewListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getJavaScriptCall(WebView view, String params) {
        try {
            // A new handler is built per call; the first stage returning true ends the chain.
            JsBridgeHandler bridge = JsBridgeHandler.createWithoutFragment(fragment.activity, view, fragment.bookId);
            if (bridge.handleCall(params)) {
                return;
            }
            if (fragment.handleJsCall(view, params)) {
                return;
            }
            // Expected shape:
            // {"apiName":"view_to","params":{"screen":"popup_window_webview","url":...,"postData":...}},
            // with params optional.
            JSONObject json = new JSONObject(params);
            String apiName = json.getString("apiName");
            JSONObject jsonParams = json.optJSONObject("params");
            // A view_to for another screen, a native_call for another appFunc, or a missing params
            // object falls through to JsBridge.
            if (apiName.contentEquals("view_to") && jsonParams != null) {
                String viewScreen = jsonParams.getString("screen");
                if (viewScreen.contentEquals("popup_window_webview")) {
                    String popupUrl = jsonParams.getString("url");
                    String postData = jsonParams.getString("postData");
                    PopupController popupController = new PopupWebView(this, fragment.activity, popupUrl, postData);
                    // Created, shown anchored to the fragment's web view, then observed by the
                    // fragment so popup notifications reach WebFragment.update.
                    popupController.createPopup();
                    popupController.showPopup(fragment.webView, 0);
                    popupController.addObserver(fragment);
                    return;
                }
            } else if (apiName.contentEquals("native_call") && jsonParams != null) {
                String appFunc = jsonParams.getString("appFunc");
                JSONObject data = jsonParams.optJSONObject("data");
                if (appFunc.contentEquals("show_waitting_dialog")) {
                    String msg = data.getString("msg");
                    // A dialog still showing is dismissed before the new one replaces it, so only
                    // one is held.
                    if (fragment.waitingDialog != null && fragment.waitingDialog.isShowing()) {
                        fragment.waitingDialog.dismiss();
                    }
                    fragment.waitingDialog = null;
                    fragment.waitingDialog = LoadingDialog.createDialog(fragment.activity, msg);
                    fragment.waitingDialog.show();
                    return;
                } else if (appFunc.contentEquals("dismiss_waitting_dialog")) {
                    if (fragment.waitingDialog != null) {
                        fragment.waitingDialog.dismiss();
                        fragment.waitingDialog = null;
                    }
                    return;
                }
            }
            JsBridge.getInstance(fragment.activity).dispatchApiCall(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setOnTouchListener(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void returnURL(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Example: 42 shows "42%" with the loading layout and overlay visible; 100 hides them.
        fragment.progressText.setText(newProgress + "%");
        if (newProgress < 100) {
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.loadingOverlay.setVisibility(View.VISIBLE);
            if (newProgress > 0) {
                fragment.progressIcon.setVisibility(View.GONE);
            } else {
                fragment.progressIcon.setVisibility(View.GONE);
            }
        } else {
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.loadingOverlay.setVisibility(View.GONE);
            // The flag is read before being reset so the subclass learns this load failed while
            // the next load starts clear.
            boolean failed = fragment.loadFailed;
            if (fragment.loadFailed) {
                fragment.refreshWebView.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                fragment.loadFailed = false;
            } else {
                fragment.refreshWebView.setVisibility(View.VISIBLE);
                fragment.errorLayout.setVisibility(View.GONE);
            }
            fragment.onPageLoaded(failed);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error panel appears at once with a message chosen by network availability; a later
        // 100% keeps it because the flag is now set.
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.loadingOverlay.setVisibility(View.GONE);
        if (!BookPaths.isNetworkAvailable()) {
            fragment.errorText.setText(R.string.wb_load_no_network);
        } else {
            fragment.errorText.setText(R.string.wb_load_failed);
        }
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.refreshWebView.setVisibility(View.GONE);
        fragment.loadFailed = true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles go straight to the fragment's overridable hook.
        fragment.onPageTitle(view, title);
    }
}
