/*
 * Configures a WebView, loads a page into it by GET or POST, and routes the view's events to an
 * IWebViewListener. Call the chained setters before reload or loadWithCacheMode, which read the
 * URL and POST data. The installed clients read the navigation and long-click flags whenever
 * events arrive. The listener is called from the chrome client, the view client, the touch
 * listener and the JavaScript bridge named "iydbridge". Network images stay blocked until progress
 * reaches 100; inside a pull-to-refresh view, progress 100 also ends the refresh.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velvinor.service.util.CommonUtils;

import com.velvinor.tabview.view.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class WebViewManager {
    Context context;
    WebView webView;
    private String url = "";
    String postData = "";
    private String postPrefix = "";
    /**
     * Only the value "readsearch" lets tel: and wtai links open the dialer.
     */
    String sourceTag = "";
    /**
     * Bound to the looper of the thread that builds this manager; JavaScript calls are posted
     * through it so the listener runs on that thread.
     */
    private Handler handler = new Handler();
    IWebViewListener listener = null;
    /**
     * When false, ordinary links make shouldOverrideUrlLoading return false, so the WebView loads
     * them itself.
     */
    boolean allowNavigation = true;
    /**
     * When true, ordinary links go to listener.returnURL instead of being loaded.
     */
    boolean returnUrlMode = false;
    /**
     * Returned by the long-click listener, so true consumes long clicks.
     */
    boolean longClickEnabled = false;
    /**
     * True while network images are blocked; cleared the first time progress reaches 100.
     */
    boolean blockImagesLoading = false;
    PullToRefreshBase refreshView;

    public WebViewManager(Context _context, WebView _webView) {
        context = _context;
        webView = _webView;
    }

    public WebViewManager(Context _context, WebView _webView, String _sourceTag) {
        context = _context;
        webView = _webView;
        sourceTag = _sourceTag;
    }

    public WebViewManager(Context _context, PullToRefreshBase _refreshView) {
        context = _context;
        refreshView = _refreshView;
        // The refreshable view must be a WebView, or this cast throws.
        webView = (WebView) refreshView.getRefreshableView();
    }

    public WebViewManager setListener(IWebViewListener _listener) {
        listener = _listener;
        return this;
    }

    public WebViewManager setUrl(String _url) {
        url = _url;
        return this;
    }

    /**
     * _prefix is sent unencoded before the URL-encoded _postData; a non-empty _postData switches
     * loading to POST.
     */
    public WebViewManager setPostData(String _prefix, String _postData) {
        postData = _postData;
        postPrefix = _prefix;
        return this;
    }

    public WebViewManager setNavigationFlags(boolean allow, boolean returnUrl) {
        allowNavigation = allow;
        returnUrlMode = returnUrl;
        return this;
    }

    /**
     * -1 is WebSettings.LOAD_DEFAULT.
     */
    public void reload() {
        loadWithCacheMode(-1);
    }

    /**
     * Does nothing without a web view; otherwise applies settings, starts the load and then
     * installs the clients and listeners.
     */
    public void loadWithCacheMode(int i) {
        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        final Map headers = new HashMap();
        // These headers are reused for every link loaded in shouldOverrideUrlLoading.
        headers.put("UserAgent", webSettings.getUserAgentString());

        webSettings.setCacheMode(i);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(false);
        // Network images stay blocked until onProgressChanged clears the block.
        webSettings.setBlockNetworkImage(true);
        blockImagesLoading = true;
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts call iydbridge.getjscall.
        webView.addJavascriptInterface(new JavaScriptInterface(webView, handler, listener), "iydbridge");

        if (postData == null || "".equals(postData)) {
            webView.loadUrl(url);
        } else {
            // getBytes uses the platform default charset for the request body.
            webView.postUrl(url, (postPrefix + CommonUtils.encodeUrl(postData)).getBytes());

        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int i) {
                // The refresh ends only at exactly 100, while unblocking images accepts 100 or
                // more.
                if (i == 100 && refreshView != null) {
                    refreshView.onRefreshComplete();
                }
                if (i >= 100) {
                    if (blockImagesLoading) {
                        webView.getSettings().setBlockNetworkImage(false);
                        blockImagesLoading = false;
                    }
                    view.requestFocus();
                }
                // Every callback here calls listener directly, so a listener must be set before
                // loading.
                listener.onProgressChanged(view, i);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                listener.onReceivedTitle(view, webTitle);
                super.onReceivedTitle(view, webTitle);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return longClickEnabled;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    view.requestFocus();
                } catch (Exception e) {
                }
                // Focus errors are ignored; the listener's result decides whether the touch is
                // consumed.
                return listener.setOnTouchListener(view, event);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // With POST data, resubmission is accepted by sending resend; without it, the
                // default handling applies.
                if (postData == null || postData.equals("")) {
                    super.onFormResubmission(view, dontResend, resend);
                } else {
                    resend.sendToTarget();
                }
            }

            @Override
            public void onLoadResource(WebView view, String resourceUrl) {
                super.onLoadResource(view, resourceUrl);
            }

            @Override
            public void onPageFinished(WebView view, String uri) {
                listener.onPageFinished(view, uri);
                super.onPageFinished(view, uri);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bimap) {
                super.onPageStarted(view, url, bimap);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(view, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
                // mailto links are consumed with no action.
                if (overrideUrl.startsWith("mailto:")) {
                    return true;
                } else if (overrideUrl.startsWith("smsto:")) {
                    Uri uri = Uri.parse(overrideUrl);
                    Intent intent = new Intent("android.intent.action.SENDTO", uri);
                    context.startActivity(intent);
                    return true;
                } else if (overrideUrl.startsWith("wtai://wp/mc;")) {
                    if (sourceTag != null && sourceTag.equals("readsearch")) {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + overrideUrl.substring(13)));
                        context.startActivity(intent);
                    }
                    return true;
                } else if (overrideUrl.startsWith("tel:")) {
                    if (sourceTag != null && sourceTag.equals("readsearch")) {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(overrideUrl));
                        context.startActivity(intent);
                        return true;
                    } else {
                        return true;
                    }
                } else if (!allowNavigation) {
                    return false;
                } else {
                    // Ordinary links go to the listener or are loaded here with the saved headers;
                    // both branches consume the event.
                    if (returnUrlMode) {
                        listener.returnURL(view, overrideUrl);
                    } else {
                        view.loadUrl(overrideUrl, headers);
                    }
                    return true;
                }
            }
        });
    }

    public void setLongClickEnabled(boolean _longClickEnabled) {
        longClickEnabled = _longClickEnabled;
    }

    /**
     * Object exposed to page scripts; of its members, only the annotated getjscall can be called
     * from JavaScript.
     */
    final class JavaScriptInterface {
        WebView webView;
        private Handler handler;
        IWebViewListener listener;

        public JavaScriptInterface(WebView _webView, Handler _handler, IWebViewListener _listener) {
            super();
            webView = _webView;
            handler = _handler;
            listener = _listener;
        }

        @JavascriptInterface
        public void getjscall(final String jsFunCall) {
            // Bridge calls arrive on a background thread, so the call is posted to the handler
            // before it reaches the listener.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    listener.getJavaScriptCall(webView, jsFunCall);
                }
            });
        }

    }

}
