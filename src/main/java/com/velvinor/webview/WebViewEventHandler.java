/*
 * Receives web view events for a BaseWebPage and turns them into view changes and native actions.
 * Loading progress and errors switch the host's progress bar, mask, toolbar and pull web views,
 * depending on displayMode and the loading and waiting flags. JavaScript calls pass through a
 * chain: JsBridgeHandler first, then the host's URL handling, then the JSON apiName cases here.
 * Any call still unhandled goes to the shared JsBridge.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

import com.velvinor.bookcity.bookinfo;
import com.velvinor.user.RecommendFriends;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewEventHandler implements IWebViewListener
{
    final BaseWebPage host;

    WebViewEventHandler(BaseWebPage host)
    {
        this.host = host;
    }

    @Override
    public boolean setOnTouchListener(View view, MotionEvent event)
    {
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        // While host.loading is set, progress only hides the bar and mask and shows the content
        // web view; otherwise the percentage drives the views below.
        if(!host.loading)
        {
            // progress is a static field of BaseWebPage, so this text is shared by every page.
            BaseWebPage.progress.setText(newProgress + "%");
            if(newProgress < 100)
            {
                host.progressBar.setVisibility(View.VISIBLE);
                host.loadingMask.setVisibility(View.VISIBLE);
                // At 0 the percentage text is hidden, so 0 shows only the bar while 35 also shows
                // "35%".
                if(newProgress > 0)
                {
                    BaseWebPage.progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    BaseWebPage.progress.setVisibility(View.GONE);
                }
            }
            else
            {
                host.progressBar.setVisibility(View.GONE);
                host.loadingMask.setVisibility(View.GONE);
                // onReceivedError sets waiting. A load that finishes while it is set keeps the
                // content hidden and shows the toolbar, then clears the flag so the next finished
                // load shows the content.
                if(host.waiting)
                {
                    if(host.displayMode == 1)
                    {
                        host.pullDisplayWebView.setVisibility(View.GONE);
                    }
                    else if(host.displayMode == 0)
                    {
                        host.pullRefreshWebView.setVisibility(View.GONE);
                    }
                    if(host.displayMode != 2)
                    {
                        host.toolbar.setVisibility(View.VISIBLE);
                    }
                    else if(!host.pendingFlag)
                    {
                    }
                    host.waiting = false;
                }
                else
                {
                    // Otherwise the content is shown: pullDisplayWebView in mode 1 and
                    // pullRefreshWebView in any other mode, including 2. The toolbar is hidden
                    // outside mode 2.
                    if(host.displayMode == 1)
                    {
                        host.pullDisplayWebView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        host.pullRefreshWebView.setVisibility(View.VISIBLE);
                    }
                    if(host.displayMode != 2)
                    {
                        host.toolbar.setVisibility(View.GONE);
                    }
                }
                // After each finished load the host is told the waiting state, and the page's
                // scroll() function runs.
                host.onLoadingStateChanged(host.waiting);
                view.loadUrl("javascript:scroll()");
            }
        }
        else
        {
            host.progressBar.setVisibility(View.GONE);
            host.loadingMask.setVisibility(View.GONE);
            if(host.displayMode == 1)
            {
                host.pullDisplayWebView.setVisibility(View.VISIBLE);
            }
            else
            {
                host.pullRefreshWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        host.progressBar.setVisibility(View.GONE);
        host.loadingMask.setVisibility(View.GONE);
        // The title text tells a missing network apart from other web view errors.
        if(!BookPaths.isNetworkAvailable())
        {
            host.titleText.setText(R.string.str_neterror_nonet);
        }
        else
        {
            host.titleText.setText(R.string.str_neterror_webviewerror);
        }
        // While host.loading is set, only the bar, mask and title change. Otherwise the content
        // view is hidden, the toolbar is shown outside mode 2, and waiting is set so the next full
        // progress keeps this error view.
        if(!host.loading)
        {
            if(host.displayMode != 2)
            {
                host.toolbar.setVisibility(View.VISIBLE);
                host.splashLayout.setVisibility(View.GONE);
            }
            else if(!host.pendingFlag)
            {
            }
            if(host.displayMode == 1)
            {
                host.pullDisplayWebView.setVisibility(View.GONE);
            }
            else if(host.displayMode != 2)
            {
                host.pullRefreshWebView.setVisibility(View.GONE);
            }
            host.waiting = true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
    	host.onLoadStarted();
    }

    @Override
    public void getJavaScriptCall(WebView view, String jsFunc)
    {
        try{
            // The bridge handler gets the first chance at each call; if it returns true, handling
            // ends here.
            JsBridgeHandler bridgeHandler = JsBridgeHandler.createWithoutFragment(host.activity, view, "");
            if(bridgeHandler.handleCall(jsFunc))
            {
                return;
            }

            // Next the host may treat the string as a URL. Only if both decline is it parsed as
            // JSON with an apiName and optional params.
            if(host.handleUrlLoading(view, jsFunc))
            {
                return;
            }
            JSONObject jo = new JSONObject(jsFunc);
            String apiName = jo.getString("apiName");
            JSONObject params = jo.optJSONObject("params");
            // For viewTo, screenId normal opens another CustomClientToWeb with params as its
            // jsonInfo extra, and closes this screen through onLoadFinished when screenDel is
            // father. software_setting opens the settings screen on the given default_tab.
            if(apiName.equals("viewTo") && params != null)
            {
                String screenId = params.getString("screenId");
                if(screenId.equals("normal"))
                {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("jsonInfo", params.toString());
                    intent.putExtras(b);
                    intent.setClass(host.activity, CustomClientToWeb.class);
                    host.activity.startActivity(intent);
                    if(params.getString("screenDel").equals("father"))
                    {
                    	host.onLoadFinished();
                    }
                    return;
                }
                else if(screenId.equals("software_setting"))
                {
                    int defaultTab = params.getInt("default_tab");
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("default_tab", defaultTab);
                    intent.putExtras(b);
                    intent.setClass(host.activity, SoftWareSetting.class);
                    host.activity.startActivity(intent);
                    return;
                }
            }
            else if(apiName.equals("view_to") && params != null)
            {
                // view_to picks its target by screen: a popup web view, the book brief screen or
                // the invite friends screen.
                String screen = params.getString("screen");
                if(screen.equals("popup_window_webview"))
                {
                    String url = params.getString("url");
                    // postData is optional; a missing key leaves it null instead of failing the
                    // call.
                    String postData = null;
                    try{
                        postData = params.getString("postData");
                    }
                    catch(JSONException ignored)
                    {
                    	
                    }
                    // The popup is created and shown over the host's root view, and then the host
                    // is added as its observer.
                    PopupWebViewWindow window = new PopupWebViewWindow(this, host.activity, url, postData);
                    window.createPopup();
                    window.showPopup(host.getRootView(), 0);
                    window.addObserver(host);
                    return;
                }
                else if(screen.equals("web_bookbrief"))
                {
                    String url = params.getString("url");
                    String bookId = params.getString("bookid");
                    String catalogueUrl = params.getString("catalogue_url");
                    String bookName = params.getString("bookname");
                    Intent intent = new Intent();
                    intent.setClass(host.activity, bookinfo.class);
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    b.putString("bookid", bookId);
                    b.putString("catalogueUrl", catalogueUrl);
                    b.putString("bookname", bookName);
                    intent.putExtras(b);
                    host.activity.startActivity(intent);
                    return;
                }
                else if(screen.equals("invite_friends"))
                {
                    Intent intent = new Intent(host.activity, RecommendFriends.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    host.activity.startActivity(intent);
                    return;
                }
            }
            else if(apiName.equals("native_call") && params != null)
            {
                // The branches below that read data throw when it is absent. The error is then
                // logged and the call ends without reaching JsBridge.
                String appFunc = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                if(appFunc.equals("close_screen"))
                {
                	host.onLoadFinished();
                    return;
                }
                else if(appFunc.equals("download_group_book"))
                {
                    try{
                        String url = data.getString("url");
                        String groudId = data.getString("group_id");
                        String topicId = data.getString("topic_id");
                        String name = data.getString("name");
                        String fileType = data.getString("type");
                        // All three paths join groupDir, group id and topic id with no separator
                        // between the two ids. For example, ids "7" and "12" give the folder
                        // groupDir + "712/".
                        File groupFolder = new File(BookPaths.groupDir + groudId + topicId + "/");
                        // The temporary name is the url's last path segment, so "a/b/x.txt" gives
                        // "x.txt".
                        File tempFile = new File(BookPaths.groupDir + groudId + topicId + "/" + url.substring(url.lastIndexOf("/") + 1));
                        File destFile = new File(BookPaths.groupDir + groudId + topicId + "/" + name + "." + fileType);
                        // Each path is resolved to its canonical form and must stay under
                        // groupDir. A name whose ".." steps climb out of it ends the call with no
                        // message.
                        if(!isWithinGroupDir(groupFolder) || !isWithinGroupDir(tempFile) || !isWithinGroupDir(destFile))
                        {
                            return;
                        }
                        // If the book is already on the shelf, the temporary file is renamed to
                        // the final name and an already-downloaded message is posted. Otherwise a
                        // download thread starts and a started message is posted. Both messages
                        // use what = 0 on the host's uiHandler.
                        boolean result = host.isInShelf(BookPaths.groupDir + groudId + topicId + "/" + name + "." + fileType);
                        if(true == result)
                        {
                            tempFile.renameTo(destFile);
                            Message m = new Message();
                            m.what = 0;
                            m.obj = name + "." + fileType + "已经下载，请到书架查看";
                            host.uiHandler.sendMessage(m);
                        }
                        else
                        {
                            new GroupBookDownloadThread(this, url, groudId, topicId, name, fileType).start();
                            Message m = new Message();
                            m.what = 0;
                            m.obj = name + "." + fileType + "已经开始下载";
                            host.uiHandler.sendMessage(m);
                        }
                        return;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }
                }
                else if(appFunc.equals("load_head_webview"))
                {
                    String url = data.getString("url");
                    // The url is loaded only in displayMode 1 with a head web view present;
                    // otherwise the call is dropped.
                    if(host.displayMode == 1 && host.pullDisplayWebView != null)
                    {
                        host.pullDisplayWebView.loadUrl(url);
                    }
                    return;
                }
                else if(appFunc.equals("forbid_pull_to_refresh"))
                {
                    // Turns off pull-to-refresh on the refresh web view.
                    host.pullRefreshWebView.setPullEnabled(false);
                    return;
                }
                else if(appFunc.equals("commit_knowledge_content"))
                {
                    String commitUrl = data.getString("commit_url");
                    String tag = data.getString("tag");
                    int competence = data.getInt("competence");
                    host.submitComment(commitUrl, tag, competence);
                    return;
                }
                else if(appFunc.equals("show_waitting_dialog"))
                {
                    String msg = data.getString("msg");
                    // Any dialog still showing is closed first, so host.dialog holds only one
                    // waiting dialog.
                    if(host.dialog != null && host.dialog.isShowing())
                    {
                        host.dialog.dismiss();
                        host.dialog = null;
                    }
                    host.dialog = LoadingDialog.createDialog(host.activity, msg);
                    host.dialog.show();
                    return;
                }
                else if(appFunc.equals("dismiss_waitting_dialog"))
                {
                    // With no dialog this does nothing; the field is cleared so a later show
                    // starts fresh.
                    if(host.dialog != null)
                    {
                        host.dialog.dismiss();
                        host.dialog = null;
                    }
                    return;
                }
            }
            // These calls reach the shared JsBridge dispatch: an unknown apiName, a missing params
            // object, or an unmatched screenId, screen or appFunc.
            JsBridge.getInstance(host.activity).dispatchApiCall(view, jsFunc);
        }
        catch (Exception e)
        {
        	// Any parse or lookup error ends the call here without reaching JsBridge.
        	e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." steps and symbolic links are resolved before the test. A
     * separator is appended to the base first, so a sibling folder such as groupDir2 does not
     * match groupDir. The base folder itself also counts as inside. getCanonicalPath can throw
     * IOException, which the caller's catch handles.
     */
    private static boolean isWithinGroupDir(File file) throws IOException
    {
        String base = new File(BookPaths.groupDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    @Override
    public void returnURL(WebView view, String url)
    {
        // Downloads the url as a chapter into booksDir, named by the text after its last '/'; for
        // example, ".../ch/12.txt" gives "12.txt".
        BookshelfManager.getInstance(host.activity).downloadChapter(url, url.substring(url.lastIndexOf('/') + 1), 1, BookPaths.booksDir);
    }
}
