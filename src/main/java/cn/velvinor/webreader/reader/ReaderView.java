package cn.velvinor.webreader.reader;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.epub.BookCache;
import cn.velvinor.webreader.epub.Chapter;

/**
 * The web reader's view. It holds the ReaderWebView, which lays a chapter out in pages, and over
 * it the PageTurnView, which shows snapshots of those pages and turns them. The reader's callbacks
 * (ReaderBase) supply style, background, bookmarks and messages.
 */
public class ReaderView extends FrameLayout {
    public static ReaderWebView webView;
    public static PageTurnView pageTurnView;
    /**
     * Folder under which books are unpacked, ending with a separator.
     */
    public static String bookDirectory;

    public ReaderBase readerCallback;
    public BookCache bookSource;
    /**
     * The unpacked folder of the open book.
     */
    public String cachePath;
    /**
     * Set once a book has been opened in this view.
     */
    public boolean attached = false;
    /**
     * Operate id of the note last touched in the page.
     */
    public String operateId;
    /**
     * Text selected in the page, or null.
     */
    public String keywords;
    /**
     * Message 0 is sent on every page turn: the selection of the old page is dropped.
     */
    public Handler looperHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                keywords = null;
                operateId = null;
            }
        }
    };
    PageCallback pageCallback;
    private String bookId;
    private int clickArea;

    public ReaderView(Context context) {
        super(context);
        init(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // pages are captured from the whole chapter, not only from its visible part
            WebView.enableSlowWholeDocumentDraw();
        }
        webView = new ReaderWebView(context, this);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageTurnView = new PageTurnView(context, this);
        pageTurnView.setLongClickable(true);
        pageTurnView.setOnLongClickListener(new LongClickListener(this));
        addView(pageTurnView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The unpacked folder of a book. A book file (an absolute path) gets a folder named after the
     * hash of its path; a book of the store gets a folder named after its id.
     */
    public static String buildCacheDir(String bookId, String root) {
        if (bookId == null) {
            return null;
        }
        if (bookId.startsWith(File.separator)) {
            return root + CommonUtils.md5String(bookId);
        }
        return root + bookId;
    }

    /**
     * A resize lays the book out anew: the page on screen is handed to the page view, which
     * reopens it once it has its new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        Bookmark mark = getCurrentBookmark();
        if (oldW > 0 && oldH > 0 && PageTurnView.pendingBookmark == null && mark != null) {
            webView.setUrl(null);
            PageTurnView.pendingBookmark = mark.copy();
        }
    }

    public void setReaderCallback(ReaderBase callback, String bookDir) {
        this.readerCallback = callback;
        bookDirectory = bookDir;
        if (bookDir != null) {
            new File(bookDir).mkdirs();
        }
    }

    /**
     * The listener told when the page snapshots give way to the web view (onHide) and come back
     * (onShow).
     */
    public void setPageManager(PageCallback callback) {
        this.pageCallback = callback;
    }

    /**
     * A book id that is not an absolute path names a book of the store, unpacked under its id.
     */
    public boolean isRelativePath(String path) {
        return path != null && !path.startsWith(File.separator);
    }

    /**
     * Opens a book at its saved reading position, or at its start when it has none.
     */
    public void openBook(String bookId) {
        Bookmark mark = readerCallback.findBookmark(bookId);
        if (mark == null) {
            mark = new Bookmark();
            mark.setBookId(bookId);
        }
        openBookmark(mark);
    }

    /**
     * Opens the bookmark's book at its chapter and percent.
     */
    public void openBookmark(Bookmark mark) {
        if (mark == null || mark.getBookId() == null) {
            readerCallback.showError("传入的书签参数不对");
            return;
        }
        bookId = mark.getBookId();
        cachePath = buildCacheDir(bookId, bookDirectory);
        webView.scrollEnabled = false;
        pageTurnView.setVisibility(View.VISIBLE);
        if (pageTurnView.width > 0 && pageTurnView.height > 0) {
            pageTurnView.openBookmark(mark);
        } else {
            // opened by the page view's first size change
            PageTurnView.pendingBookmark = mark;
        }
    }

    /**
     * Lays the current position out again, so that a changed style or background shows.
     */
    public void reload() {
        Bookmark mark = getCurrentBookmark();
        if (mark == null) {
            mark = getCurrentChapter();
        }
        if (mark == null) {
            return;
        }
        webView.setUrl(null);
        openBookmark(mark.copy());
    }

    /**
     * Opens the given page of the current chapter.
     */
    public void jumpToPage(int page) {
        Bookmark mark = getCurrentBookmark();
        if (mark == null) {
            return;
        }
        Bookmark target = mark.copy();
        target.setPageAndUpdate(page);
        openBookmark(target);
    }

    /**
     * The bookmark of the page on screen; before there is one, that of the chapter being loaded
     * into the web view.
     */
    public Bookmark getCurrentChapter() {
        Bookmark mark = getCurrentBookmark();
        return mark != null ? mark : webView == null ? null : webView.chapter;
    }

    /**
     * The bookmark of the page on screen, or null before the first page.
     */
    public Bookmark getCurrentBookmark() {
        if (pageTurnView == null || pageTurnView.renderer == null
                || pageTurnView.renderer.getUpPage2() == null) {
            return null;
        }
        return pageTurnView.renderer.getUpPage2().getMark();
    }

    public List<Chapter> getChapterList() {
        return bookSource == null ? null : bookSource.getChapters();
    }

    public Chapter getChapter(String chapterId) {
        List<Chapter> chapters = getChapterList();
        if (chapters == null || chapterId == null) {
            return null;
        }
        for (Chapter chapter : chapters) {
            if (chapterId.equals(chapter.id)) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * Title, 1-based index and chapter count for a chapter of the book, or null when the book has
     * no such chapter.
     */
    public PageInfo getChapterInfo(String chapterId) {
        List<Chapter> chapters = getChapterList();
        if (chapters == null || chapterId == null) {
            return null;
        }
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            if (chapterId.equals(chapter.id)) {
                PageInfo info = new PageInfo();
                info.chapterTitle = chapter.name != null ? chapter.name : chapter.title;
                info.chapterIndex = i + 1;
                info.chapterCount = chapters.size();
                return info;
            }
        }
        return null;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        if (bookSource != null && bookSource.getBookName() != null) {
            return bookSource.getBookName();
        }
        return bookId == null ? null : new File(bookId).getName();
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Pixels per dp, used to turn style margins into page pixels.
     */
    public float getScale() {
        return getResources().getDisplayMetrics().density;
    }

    public PageBitmap getPageAt(int width, int height) {
        return readerCallback.obtainPage(width, height);
    }

    /**
     * True once a page is on screen and no chapter is still being laid out.
     */
    public boolean isPageReady() {
        Bookmark mark = getCurrentBookmark();
        return mark != null && !mark.waitWebview && webView.isLoadingDone();
    }

    /**
     * Turns to the next page; at the book's last page the callback's onStop is told instead.
     */
    public void scrollForwardCheck() {
        Bookmark mark = getCurrentBookmark();
        if (mark == null || mark.waitWebview) {
            return;
        }
        mark.updateNextStatus(this);
        if (mark.getNextStatus() == 2) {
            readerCallback.onStop();
            return;
        }
        pageTurnView.renderer.prepareTargetPage(true);
        Page target = pageTurnView.renderer.getDownPage();
        if (target != null && target.getMark() != null) {
            pageTurnView.renderer.turnToNext();
            pageTurnView.postInvalidate();
        }
    }

    /**
     * Turns to the previous page; at the book's first page the callback's onPause is told
     * instead.
     */
    public void scrollBackwardCheck() {
        Bookmark mark = getCurrentBookmark();
        if (mark == null || mark.waitWebview) {
            return;
        }
        mark.updatePrevStatus(this);
        if (mark.getPrevStatus() == 2) {
            readerCallback.onPause();
            return;
        }
        pageTurnView.renderer.prepareTargetPage(false);
        Page target = pageTurnView.renderer.getDownPage();
        if (target != null && target.getMark() != null) {
            pageTurnView.renderer.turnToPrevious();
            pageTurnView.postInvalidate();
        }
    }

    /**
     * Searches the web for the selected text.
     */
    public void lookUpSelection() {
        if (keywords == null || keywords.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, keywords);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a tap at (x, y) to the web view, as if it had been touched there.
     */
    public void simulateTouch(int x, int y, ReaderWebView view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * Leaves the web view's selection: the page snapshots come back over it.
     */
    public void refreshSettings() {
        keywords = null;
        if (webView.scrollEnabled) {
            webView.scrollEnabled = false;
            pageTurnView.setVisibility(View.VISIBLE);
            if (pageCallback != null) {
                pageCallback.onShow();
            }
        }
    }

    /**
     * The click-area setting of the "more" menu (0 or 1).
     */
    public void setClickArea(int area) {
        clickArea = area;
    }

    /**
     * One of PageTurnView's ANIMATION_TYPE values.
     */
    public void setTurnEffect(int effect) {
        pageTurnView.setAnimationMode(effect);
    }

    public void setLineSpacing(int spacing) {
        setStyle("line-height", String.valueOf(ReaderStyle.lineHeightScale(spacing)));
    }

    public void setParagraphSpacing(int spacing) {
        setStyle("padding-bottom", ReaderStyle.paragraphPaddingEm(spacing) + "em");
    }

    public void setCharSpacing(int spacing) {
        setStyle("letter-spacing", ReaderStyle.letterSpacingEm(spacing) + "em");
    }

    public void setTopMargin(int margin) {
        setStyle("padding-top", (int) ReaderStyle.upPaddingPx(margin, getScale()) + "px");
    }

    public void setBottomMargin(int margin) {
        setStyle("padding-bottom", (int) ReaderStyle.downPaddingPx(margin, getScale()) + "px");
    }

    public void setHorizontalMargin(float margin) {
        int px = (int) ReaderStyle.toLeftRightPaddingPx(margin, getScale());
        setStyle("padding-left", px + "px");
        setStyle("padding-right", px + "px");
    }

    /**
     * Sets a style on the loaded page at once and lays the position out again with it.
     */
    private void setStyle(String name, String value) {
        post(new StyleSetter(this, name, value, readerCallback.getTextStyle().textColor));
        reload();
    }

    /**
     * A new background for the pages; styleIndex is the background's index in the theme list.
     */
    public void setBackground(String background, int styleIndex) {
        setBackgroundAndAlpha("background", background, styleIndex);
        reload();
    }

    /**
     * Sets the background on the loaded page only; the caller lays the page out again.
     */
    public void setBackgroundAndAlpha(String name, String value, int alpha) {
        post(new StyleSetter(this, name, value, alpha));
    }

    /**
     * Takes the highlights of deleted notes, given by operate id, off the loaded page.
     */
    public void removeHighlights(String[] operateIds) {
        JSONArray highlights = new JSONArray();
        for (String id : operateIds) {
            highlights.put(id);
        }
        post(new HighlightsRemover(this, highlights));
    }
}
