/*
 * Bridges WebView events to the search panel. JavaScript calls are offered first to
 * JsBridgeHandler, then to the panel's URL override, then to a few local routes, and anything
 * still unhandled goes to the JsBridge dispatcher. Load errors and progress drive the panel's
 * loading, error and WebView visibility through the shared dirty flag. At 100% progress, the flag
 * decides whether the error view or the page is shown.
 */
package cn.velvinor.cloud.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.R;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

import com.velvinor.webview.CustomClientToWeb;
import com.velvinor.webview.JsBridgeHandler;
import com.velvinor.webview.PopupController;
import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewListener implements IWebViewListener {
    final SearchPanel host;
    WebViewListener(SearchPanel panel) {
        this.host = panel;
    }

    /**
     * Any exception, including a JSONException for a missing required key, is printed and
     * swallowed, so the call then reaches no handler.
     */
    @Override
    public void getJavaScriptCall(WebView wv, String callJson) {
        try {
            if (!JsBridgeHandler.createWithoutFragment(host.activity, wv, "").handleCall(callJson)) {
                // Reached only when JsBridgeHandler did not take the call; if the panel overrides
                // it, nothing more happens.
                if (!host.shouldOverrideUrl(wv, callJson)) {
                    JSONObject json = new JSONObject(callJson);
                    String apiName = json.getString("apiName");
                    JSONObject params = json.optJSONObject("params");
                    // A viewTo call with a screenId other than the two below falls through to the
                    // dispatcher at the end.
                    if (apiName.equals("viewTo") && (params != null)) {
                        String sceenId = params.getString("screenId");
                        if (sceenId.equals("normal")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("jsonInfo", params.toString());
                            intent.putExtras(bundle);
                            intent.setClass(host.activity, CustomClientToWeb.class);
                            host.activity.startActivity(intent);
                            // Read after the activity has started, so a missing screenDel throws
                            // into the outer catch without undoing the launch.
                            String delString = params.getString("screenDel");
                            if (delString.equals("father")) {
                                return;
                            }
                            return;
                        } else if (sceenId.equals("software_setting")) {
                            // getInt throws when default_tab is absent, so the settings screen
                            // then does not open.
                            int defaultTab = params.getInt("default_tab");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("default_tab", defaultTab);
                            intent.putExtras(bundle);
                            intent.setClass(host.activity, SoftWareSetting.class);
                            host.activity.startActivity(intent);
                            return;
                        }
                    } else if (apiName.equals("view_to") && (params != null)) {
                        String screenName = params.getString("screen");
                        // Any other screen value falls through to the dispatcher.
                        if (screenName.equals("popup_window_webview")) {
                            String url = params.getString("url");
                            String postData = null;
                            // postData is optional: getString throws when the key is missing, and
                            // the catch leaves it null.
                            try {
                                postData = params.getString("postData");
                            } catch (JSONException e) {
                            }
                            PopupController popupController = new PopupWebView(this, host.activity, url, postData );
                            // The popup is created before it is shown over the panel's root view,
                            // and the panel is added as an observer afterwards.
                            popupController.createPopup();
                            popupController.showPopup(host.getRootView(), 0);
                            popupController.addObserver(host);
                            return;
                        }
                    } else if (apiName.equals("native_call") && (params != null)) {
                        params.getString("appFunc");
                        params.optJSONObject("data");
                    }

                    // Fallback for every call that no branch above returned from.
                    JsBridge.getInstance(host.activity).dispatchApiCall(wv, callJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Hides the loading views and the WebView and shows the error view, with text that depends
        // on whether a network is available.
        host.loadingLayout.setVisibility(View.GONE);
        host.loadingPanel.setVisibility(View.GONE);
        if (!BookPaths.isNetworkAvailable()) {
            host.errorText.setText(R.string.str_neterror_nonet);
        } else {
            host.errorText.setText(R.string.str_neterror_webviewerror);
        }
        host.webView.setVisibility(View.GONE);
        host.errorLayout.setVisibility(View.VISIBLE);
        // Marks the load as failed, so the final progress callback keeps the error view visible
        // instead of showing the page.
        host.dirty = true;
    }

    @Override
    public void onProgressChanged(WebView wv, int progress) {
        // Updates the percentage text on every callback, for example "42%", and the loading views
        // stay visible while progress is below 100.
        host.loadingText.setText(progress + "%");
        if (progress < 100) {
            host.loadingLayout.setVisibility(View.VISIBLE);
            host.loadingPanel.setVisibility(View.VISIBLE);
            host.loadingText.setVisibility(View.VISIBLE);
        } else {
            host.loadingLayout.setVisibility(View.GONE);
            host.loadingPanel.setVisibility(View.GONE);
            // A failed load shows the error view and resets the flag, so the next load starts
            // clean.
            if (host.dirty) {
                host.webView.setVisibility(View.GONE);
                host.errorLayout.setVisibility(View.VISIBLE);
                host.dirty = false;
            } else {
                host.webView.setVisibility(View.VISIBLE);
                host.errorLayout.setVisibility(View.GONE);
            }
            // After the load finishes, it calls the page's scroll() script and reapplies the
            // current view mode, whether or not the load failed.
            wv.loadUrl("javascript:scroll()");
            host.setViewMode(host.mode);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void returnURL(WebView view, String url) {

    }

    @Override
    public boolean setOnTouchListener(View view, MotionEvent event) {
        return false;
    }

}
