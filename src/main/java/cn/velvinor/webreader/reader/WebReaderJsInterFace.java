package cn.velvinor.webreader.reader;

import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Bridge between the chapter page's script and the reader, added to the web view as "reader".
 * Script calls arrive on a background thread, so each one posts its work to the view.
 */
public class WebReaderJsInterFace {
    /**
     * How long the reader waits for the script's page count before measuring the page itself.
     */
    private static final long COUNT_DELAY = 500;
    private static final long RETRY_DELAY = 300;

    final ReaderView readerView;
    /**
     * The view whose selection ShowSelectionTask shows.
     */
    ReaderWebView selectionWebView;

    WebReaderJsInterFace(ReaderView readerView, ReaderWebView webView) {
        this.readerView = readerView;
        this.selectionWebView = webView;
    }

    /**
     * The script's column count for the chapter it was given.
     */
    @JavascriptInterface
    public void updatePageCount(int pageCount, String chapterId) {
        selectionWebView.post(new UpdatePageCountTask(this, pageCount, chapterId));
    }

    /**
     * A loaded chapter without a script answer is measured by the view after a short wait.
     */
    void requestPageCount(String chapterId) {
        selectionWebView.postDelayed(new UpdatePageCountTask(this, 0, chapterId), COUNT_DELAY);
    }

    /**
     * Takes the page count of the loaded chapter and sends its bookmark to the page renderer. A
     * count of 0 or less is measured from the view; while the view has no width yet the first try
     * is repeated once. Counts for a chapter the view no longer holds, or for one already counted,
     * are dropped.
     */
    void updatePageCountStart(int pageCount, String chapterId, boolean firstTry) {
        ReaderWebView webView = selectionWebView;
        if (webView.isLoadingDone() || chapterId == null || !chapterId.equals(webView.getChapterId())) {
            return;
        }
        if (pageCount <= 0) {
            pageCount = webView.measurePageCount();
            if (pageCount <= 0 && firstTry) {
                webView.postDelayed(new UpdatePageCountRetryTask(this, 0, chapterId), RETRY_DELAY);
                return;
            }
        }
        webView.setPageCount(pageCount);
        ReaderWebView.longPageFlag = false;
        webView.setLoadingDone(true);
        Bookmark mark = webView.chapter;
        PageSnapshotRenderer looper = ReaderView.pageTurnView.renderer.looper;
        if (mark != null && looper != null && looper.handler != null) {
            Message msg = Message.obtain(looper.handler, 1, mark);
            msg.sendToTarget();
        }
    }

    void showToast(String text) {
        Toast.makeText(readerView.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Text the reader selected in the page; the toolbar's copy, search and look-up use it.
     */
    @JavascriptInterface
    public void onSelection(String text) {
        readerView.keywords = text;
        selectionWebView.post(new ShowSelectionTask(this));
    }

    /**
     * An image in the page was tapped; url is its file URL.
     */
    @JavascriptInterface
    public void onImageClick(String url) {
        readerView.readerCallback.onPageFinished(url);
    }

    /**
     * The notes of a chapter as a JSON array of {start, end, operateId, color}.
     */
    @JavascriptInterface
    public String getNotes(String chapterId) {
        return readerView.readerCallback.resolveUrl(chapterId);
    }

    /**
     * Saves a highlight made in the page as a note of the loaded chapter.
     */
    @JavascriptInterface
    public void addNote(int start, int end, String operateId, String color, String text) {
        Bookmark chapter = readerView.getCurrentChapter();
        if (chapter == null) {
            return;
        }
        Bookmark note = chapter.copy();
        note.index = start;
        note.length = end;
        note.title = operateId;
        note.path = color;
        note.url = text;
        note.setRemark(text);
        readerView.operateId = operateId;
        readerView.readerCallback.applyBookmark(note);
    }

    /**
     * Deletes the notes listed in a JSON array of {operateId}.
     */
    @JavascriptInterface
    public void deleteNotes(String jsonArray) {
        readerView.readerCallback.setChapter(jsonArray);
    }
}
