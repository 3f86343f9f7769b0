/*
 * Hosts a web page in a PopupController popup and answers JSON messages that the page sends
 * through handleNativeCall. A submit request shows a loading dialog. A result message closes that
 * dialog, removes the recommendation fragment from the home activity, reloads the bookshelf data
 * and toasts the page's text. Close and cancel requests dismiss the popup, and a view_to request
 * for the friends list opens a separate activity. The latest instance is kept in a static field
 * until onDismissed clears it.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.slideview.activity.HomeActivity;

import com.velvinor.webview.PopupController;

import org.json.JSONObject;

public class RecommendWebView extends PopupController implements ViewProvider {
    public static RecommendWebView instance;
    private LoadingDialog loadingDialog;
    private ViewProvider provider;
    private String url;

    public RecommendWebView(Activity activity, ViewProvider provider) {
        super(activity);
        this.loadingDialog = null;
        this.provider = provider;
        instance = this;
        this.createPopup();
    }

    @Override
    public void onPopupReady() {
    }

    /**
     * Stores the value and passes it to the page's inituser function as a JSON-quoted string, so
     * quotes inside it cannot break the script; a null value becomes the text null through
     * String.valueOf.
     */
    public void initUser(String user) {
        this.url = user;
        this.webView.loadUrl("javascript:inituser(" + JSONObject.quote(String.valueOf(this.url)) + ")");
    }

    @Override
    public void onErrorChanged(boolean error) {
    }

    @Override
    public boolean handleNativeCall(WebView view, String message) {
        // Only the view_to friends_list request returns true. native_call messages are acted on
        // but still report false, and any parsing error is printed and also gives false.
        boolean handled = false;

        try {
            JSONObject request = new JSONObject(message);
            String apiName = request.getString("apiName");
            JSONObject params = request.optJSONObject("params");
            if(apiName.contentEquals("native_call") && params != null) {
                String appFunc = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                if(appFunc.contentEquals("submit_recommend_book")) {
                    this.loadingDialog = LoadingDialog.createDialog(this.activity, "提交中，请稍候...");
                    this.loadingDialog.show();
                } else if(!appFunc.contentEquals("close_popup_window_webview") && !appFunc.contentEquals("cancel_recommend_book")) {
                    if(appFunc.contentEquals("recommend_book_result")) {
                        // Flag 0 or 2 dismisses the popup, and any other flag leaves it open. In
                        // every case the loading dialog is closed, the fragment removed, the shelf
                        // reloaded and the message shown.
                        int flag = data.getInt("flag");
                        String resultMessage = data.getString("msg");
                        switch(flag) {
                            case 0:
                                this.popupWindow.dismiss();
                            case 1:
                            default:
                                break;
                            case 2:
                                this.popupWindow.dismiss();
                        }

                        if(this.loadingDialog != null) {
                            this.loadingDialog.dismiss();
                            this.loadingDialog = null;
                        }

                        HomeActivity.instance.removeFragmentByTag("recommentTag");
                        if(BookShelfPage.currentInstance != null && BookShelfPage.currentInstance.shelfView != null) {
                            BookShelfPage.currentInstance.shelfView.startDataLoad();
                        }

                        ToastHelper.makeText(this.activity, resultMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    this.popupWindow.dismiss();
                }
            } else if(apiName.contentEquals("view_to") && params != null) {
                new String();
                if(params.getString("screen").contentEquals("friends_list")) {
                    String friendsUrl = params.getString("url");
                    Intent intent = new Intent();
                    intent.setClass(this.activity, BookfriendsListWebview.class);
                    Bundle extras = new Bundle();
                    extras.putString("url", friendsUrl);
                    intent.putExtras(extras);
                    this.activity.startActivity(intent);
                    handled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handled;
    }

    @Override
    public String getBookId() {
        return this.provider.getBookId();
    }

    @Override
    public String getUrl() {
        // Fixed page address; getExtraParams supplies the book id as an extra query parameter
        // starting with an ampersand.
        return "http://s.reader.example/mobile/reader/mini/recommend/book?eid=mini";
    }

    @Override
    public String getExtraParams() {
        return "&book_id=" + this.getBookId();
    }

    @Override
    public void onDismissed() {
        // Clears the static reference so a dismissed popup is no longer reachable through
        // instance.
        instance = null;
    }

    @Override
    public void resumeParent() {
    }

    @Override
    public View getView() {
        return this.provider.getView();
    }
}
