/*
 * Contract through which the reader reaches its host app, held as readerCallback by the view
 * classes. Abstract methods must be supplied. The others default to doing nothing, except preload,
 * which logs, and filterText, which returns its input unchanged.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Map;

public abstract class ReaderBase {

    public abstract void invalidateView();

    public abstract void loadContent();

    public void onPageFinished(String url) {
    }

    public abstract void drawContent(Canvas canvas);

    public abstract String resolveUrl(String url);

    public abstract Bookmark findBookmark(String url);

    public abstract PageBitmap obtainPage(int width, int height);

    public abstract void gotoPage(int toIndex);

    public abstract void setChapter(String chapterId);

    public abstract String getChapterName(String chapterId);

    /**
     * PageTurnView passes this result to setAnimationMode as the animation type.
     */
    public abstract int getPageCount();

    public abstract void updateSettings(Map<String, String> settings);

    /**
     * Called by Bookmark.checkEnd within five pages of the end of the last chapter.
     */
    public void preload() {
    	Logger.log("可以预读了");
    }

    public abstract void applyBookmark(Bookmark need2Open);

    /**
     * Called by PageTurnView when the user turns back past the book's first page.
     */
    public void onPause() {
    }

    /**
     * Called by PageTurnView when the user turns forward past the book's last page.
     */
    public void onStop() {
    }

    public abstract void release();

    public void drawBackground(Canvas canvas) {
    }

    public String filterText(String text) {
        return text;
    }
    
	/**
	 * isChange is true from renderMark on a fresh background and false from renderPage over copied
	 * content.
	 */
	public void drawMark(Canvas canvas, Bookmark mark,boolean isChange){
		
	}

    public abstract BackgroundConfig getBackground();

    public abstract ReaderStyle getTextStyle();

    public abstract void clearCache();

	/** 监听屏幕触屏事件 */
	public void handleTouch(MotionEvent event) {
		
	}
    
    /**
     * Receives messages such as out-of-memory or failed book opening from the reader classes.
     */
    public void showError(String errorMsg) {
    	
    }
    
	/**
	 * Called when the user taps the middle third of the page.
	 */
	public void onScrollEnd() {
	}
}
