/*
 * Receives all web view events for a WebViewScreen and turns them into screen actions. Page
 * JavaScript commands pass first through JsBridgeHandler and then the subclass's
 * shouldOverrideUrl. A few JSON apiName/appFunc cases are handled here: opening screens or popups,
 * group-book downloads, knowledge submission and the waiting dialog. Anything else goes to
 * JsBridge. Progress and error callbacks share the screen's errorShown flag: onReceivedError sets
 * it, and the 100% progress callback consumes it to decide whether the page or the error view ends
 * up visible.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewCallback implements IWebViewListener {

	final WebViewScreen screen;

	WebViewCallback(WebViewScreen screen) {
		this.screen = screen;
	}

	@Override
	public void getJavaScriptCall(final WebView view, String command) {

        try {
            JsBridgeHandler bridgeHandler = JsBridgeHandler.createWithoutFragment(screen.activity, view, "");

            // If either earlier handler claims the command, processing stops here, so the JSON
            // branches below only see commands both declined. A command that isn't JSON throws and
            // is caught at the end.
            if (bridgeHandler.handleCall(command) || screen.shouldOverrideUrl(view, command)) {
                return;
            }

            JSONObject json = new JSONObject(command);
            String apiName = json.getString("apiName");
            JSONObject paramsJson = json.optJSONObject("params");
            //跳转新的屏
            if (apiName.contentEquals("viewTo") && paramsJson != null) {
                // The local String named screen shadows the field within this branch, so the
                // screen object is reached as this.screen.
                String screen = paramsJson.getString("screenId");

                if (screen.contentEquals("normal")) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonInfo", paramsJson.toString());
                    intent.putExtras(bundle);
                    intent.setClass(this.screen.activity, CustomClientToWeb.class);
                    this.screen.activity.startActivity(intent);

                    // A screenDel of father closes this screen after the new activity starts. A
                    // missing screenDel throws and is caught below, but the activity has already
                    // been started by then.
                    if (paramsJson.getString("screenDel").contentEquals("father")) {
                        this.screen.closeScreen();
                    }
                } else if (screen.contentEquals("software_setting")) {

                    int defaultTab = paramsJson.getInt("default_tab");

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("default_tab", defaultTab);
                    intent.putExtras(bundle);
                    intent.setClass(this.screen.activity, SoftWareSetting.class);
                    this.screen.activity.startActivity(intent);
                }
                // Every viewTo command with params ends here, including unknown screenId values,
                // so none of them reaches JsBridge.
                return;
            } //跳转页面
            else if ((apiName.contentEquals("view_to"))
                    && paramsJson != null) {

                String popupScreen = paramsJson.getString("screen");
                if (popupScreen.contentEquals("popup_window_webview")) {

                    String url = paramsJson.getString("url");
                    String postData = null;
                    // postData is optional: getString throws when it is absent, leaving postData
                    // null.
                    try {
                        postData = paramsJson.getString("postData");
                    } catch (JSONException e) {
                    }

                    PopupController popup = new PopupWebViewScreen(this, this.screen.activity, url, postData);

                    popup.createPopup();
                    popup.showPopup(this.screen.getRootView(), 0);
                    // Registers the screen as an Observer of the popup; the screen's update method
                    // acts on maps whose appFunc is refresh_webview.
                    popup.addObserver(this.screen);
                    return;
                }
            } else if (apiName.contentEquals("native_call") && paramsJson != null) {
                String appFunc = paramsJson.getString("appFunc");
                JSONObject dataJson = paramsJson.optJSONObject("data");
                //关闭当前屏
                if (appFunc.contentEquals("close_screen")) {
                    // No return follows, so after closing, the command still reaches the JsBridge
                    // dispatch at the end.
                    this.screen.closeScreen();
                } else if (appFunc.contentEquals("download_group_book")) {

                    try {
                        String url_utf8 = dataJson.getString("url");
                        String groupId = dataJson.getString("group_id");
                        String topicId = dataJson.getString("topic_id");

                        String path = BookPaths.groupDir+groupId+topicId+"/"+url_utf8.substring(url_utf8.lastIndexOf("/")+1);

                        // The ids and file name come from the page. A path whose canonical form
                        // leaves groupDir, for example through .., is dropped without a toast.
                        if (!isInsideGroupDir(path)) {
                            return;
                        }

                        // A book already on the shelf gets a toast instead of a second download.
                        boolean onBookshelf = this.screen.isBookOnShelf(path);
                        if(true == onBookshelf) {
                            Message msgMsg = new Message();
                            msgMsg.what = 0;
                            msgMsg.obj = url_utf8.substring(url_utf8.lastIndexOf("/")+1)+"已经下载，请到书架查看";
                            this.screen.toastHandler.sendMessage(msgMsg);
                            return;
                        }
                        DownloadThread task = new DownloadThread(this, url_utf8, groupId, topicId);
                        task.start();

                        Message msgMsg = new Message();
                        msgMsg.what = 0;
                        msgMsg.obj = url_utf8.substring(url_utf8.lastIndexOf("/")+1)+"已经开始下载";
                        this.screen.toastHandler.sendMessage(msgMsg);
                        return;

                    } catch (Exception e) {
                        // Missing data or fields, including a null data object, end here without a
                        // toast.
                        e.printStackTrace();
                        return;
                    }

                } else if (appFunc.contentEquals("commit_knowledge_content")) {

                    String commiturl = dataJson.getString("commit_url");
                    String category = dataJson.getString("tag");
                    int comparentence = dataJson.getInt("competence");
                    // commit_url, tag and competence are all required; a missing one throws before
                    // submitKnowledge runs and is caught at the end.
                    this.screen.submitKnowledge(commiturl, category,comparentence);
                    return;
                }
                else if (appFunc.contentEquals("show_waitting_dialog")){

                    String msg = dataJson.getString("msg");

                    // Any dialog already showing is dismissed before being replaced, so the old
                    // dialog isn't left on screen with no reference to it.
                    if (this.screen.waitingDialog != null && this.screen.waitingDialog.isShowing()) {
                        this.screen.waitingDialog.dismiss();
                    }

                    this.screen.waitingDialog = null;
                     this.screen.waitingDialog = LoadingDialog.createDialog(this.screen.activity, msg);
                    this.screen.waitingDialog.show();

                    return;
                }
                else if (appFunc.contentEquals("dismiss_waitting_dialog")){

                    if (this.screen.waitingDialog != null) {
                        this.screen.waitingDialog.dismiss();
                        this.screen.waitingDialog = null;
                    }
                    return;
                }
            }

            // Reached by view_to with another screen value, native_call with an unlisted appFunc
            // or close_screen, any of these apiNames without params, and every other apiName.
            JsBridge.getInstance(this.screen.activity).dispatchApiCall(view, command);

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Compares canonical paths, so . and .. segments and symbolic links are resolved before the
	 * prefix test. The appended separator keeps a sibling such as /a/gx from matching base /a/g.
	 * Example: /a/g/../x.epub canonicalizes to /a/x.epub and fails.
	 */
	private static boolean isInsideGroupDir(String path) throws IOException {
		String base = new File(BookPaths.groupDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@Override
	public void returnURL(WebView view, final String url) {
		// Downloads the chapter at url into booksDir, naming it by the text after the last '/'.
		BookshelfManager.getInstance(screen.activity).downloadChapter(url, url.substring(url.lastIndexOf('/') + 1), 1, BookPaths.booksDir);
	}

	@Override
	public boolean setOnTouchListener(View view, MotionEvent motionEvent) {
		return false;
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
		screen.onPageLoaded();		
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Trace: progress 0 shows the loading icon and hides the percent text. Values 1 to 99 show
		// the text, such as 45%. At 100 the progress layout is hidden and the code settles which
		// view is visible.
		screen.progressText.setText(newProgress + "%");
		if (newProgress < 100) {
			this.screen.progressLayout.setVisibility(View.VISIBLE);
			if (newProgress > 0) {
				screen.loadingIcon.setVisibility(View.GONE);
				screen.progressText.setVisibility(View.VISIBLE);
			} else {
				screen.loadingIcon.setVisibility(View.VISIBLE);
				screen.progressText.setVisibility(View.GONE);
			}
		} else {
			this.screen.progressLayout.setVisibility(View.GONE);
			// The flag is read before being cleared so that onErrorStateChanged still learns
			// whether this load failed.
			boolean errorShown = screen.errorShown;
			if (this.screen.errorShown) {
				screen.webView.setVisibility(View.GONE);
				screen.errorLayout.setVisibility(View.VISIBLE);
				screen.errorShown = false;
			} else {
				screen.webView.setVisibility(View.VISIBLE);
				screen.errorLayout.setVisibility(View.GONE);
			}
			screen.onErrorStateChanged(errorShown);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		screen.progressLayout.setVisibility(View.GONE);
		// Chooses the message by whether the network is reachable. It then sets errorShown so that
		// a 100% progress callback keeps the error view up instead of showing the page.
		if (!BookPaths.isNetworkAvailable()) {
			screen.errorText.setText(R.string.network_cannot_be_used);
		} else
			screen.errorText.setText(R.string.network_cannot);
		screen.errorLayout.setVisibility(View.VISIBLE);
		screen.webView.setVisibility(View.GONE);
		screen.errorShown = true;
	}

}
