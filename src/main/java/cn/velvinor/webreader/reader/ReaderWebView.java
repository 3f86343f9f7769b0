package cn.velvinor.webreader.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The web view that lays one chapter out in columns, one column per screen page. It sits under the
 * PageTurnView, which shows snapshots of its pages; the page script reports the page count back
 * through WebReaderJsInterFace.
 */
public class ReaderWebView extends WebView {
    /**
     * Set whenever a new page is requested; cleared once a chapter has been laid out.
     */
    public static boolean longPageFlag = false;

    public ReaderView readerView;
    /**
     * Default font size of the web view in pixels; the style's text zoom is taken relative to it.
     */
    public float fontSize;
    /**
     * The bookmark whose chapter is loaded, or being loaded, into this view.
     */
    public Bookmark chapter;
    /**
     * True while the view itself is shown in place of the page snapshots, so it takes touches.
     */
    public boolean scrollEnabled = false;
    /**
     * True only around a touch that the page view forwards to this view.
     */
    public boolean touchHandled = false;
    /**
     * Tasks waiting for a scroll to finish. Requesting another page drops them.
     */
    public List<Runnable> pendingScrollActions = new ArrayList<Runnable>();
    WebReaderJsInterFace jsInterface;

    private String chapterId;
    private boolean loadingDone = true;
    private int pageCount = 1;

    private final Runnable scrollActionRunner = new Runnable() {
        @Override
        public void run() {
            runPendingScrollActions();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ReaderWebView(Context context, ReaderView readerView) {
        super(context);
        this.readerView = readerView;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        fontSize = settings.getDefaultFontSize() * getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        jsInterface = new WebReaderJsInterFace(readerView, this);
        addJavascriptInterface(jsInterface, "reader");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the page script counts its columns and reports them through the bridge; without
                // an answer the view measures itself
                post(new UpdatePageCountRunnable(ReaderWebView.this));
                jsInterface.requestPageCount(ReaderWebView.this.chapterId);
            }
        });
    }

    /**
     * Records which chapter this view holds. Null forgets it, so the next request reloads.
     */
    public void setUrl(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Loads the built page HTML, resolving relative links against the chapter file's folder.
     */
    public void loadChapterPage(String path, String html) {
        String basePath = "";
        if (path != null) {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                basePath = parent.getPath() + File.separatorChar;
            }
        }
        post(new BaseUrlLoader(this, basePath, html));
    }

    /**
     * Scrolls to the given page and runs task once the scroll has been applied.
     */
    public void scrollToPage(int page, Runnable task) {
        if (task != null) {
            synchronized (pendingScrollActions) {
                pendingScrollActions.add(new SafeRunnable(this, task));
            }
        }
        post(new ScrollRunnable(this, page * readerView.getWidth()));
        post(new PostedRunnable(this, scrollActionRunner));
    }

    final void runPendingScrollActions() {
        List<Runnable> actions;
        synchronized (pendingScrollActions) {
            actions = new ArrayList<Runnable>(pendingScrollActions);
            pendingScrollActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    public boolean isLoadingDone() {
        return loadingDone;
    }

    /**
     * Setting it done wakes the page renderer, which waits on the reader view.
     */
    public void setLoadingDone(boolean done) {
        synchronized (readerView) {
            loadingDone = done;
            if (done) {
                readerView.notifyAll();
            }
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    void setPageCount(int count) {
        pageCount = count < 1 ? 1 : count;
    }

    /**
     * Pages as the laid-out content measures them: its width over the view's width.
     */
    int measurePageCount() {
        int width = readerView.getWidth();
        if (width <= 0) {
            return 0;
        }
        int range = computeHorizontalScrollRange();
        return (range + width - 1) / width;
    }

    /**
     * Shows this view's own rendering of the page for a moment, then snapshots the page again.
     */
    public void refreshView() {
        readerView.post(new HidePagesTask(readerView));
    }

    /**
     * A text selection was made in the page: the view comes to the front so the selection shows.
     */
    public void showSelection() {
        scrollEnabled = true;
        ReaderView.pageTurnView.setVisibility(GONE);
        if (readerView.pageCallback != null) {
            readerView.pageCallback.onHide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Covered by the page view, it only takes the touches forwarded to it.
        if (!touchHandled && !scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
