/*
 * Paints page bitmaps for the page-turn view. renderMark fills a page's bitmap with a background:
 * the book cover from BookCache if present, else the callback's image file, raw resource or plain
 * color. It then lets the callback draw, stores the mark on the page and sends a message with
 * what=1 to handler. renderPage copies one page-wide slice of the webview's captured picture into
 * the bitmap and clears PageTurnView's ready flag. The paint, canvas and decoded background bitmap
 * are static, so every instance shares them.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import cn.velvinor.webreader.epub.BookCache;

public class PageSnapshotRenderer {

	ReaderView readerView;

	PageNavigator drawer;

	/**
	 * Static and shared, so each constructor sets its color to black again.
	 */
	private static Paint paint = new Paint();

	public boolean running = false;
	/**
	 * Decoded once and kept while non-null, so later renders reuse it even if the configured
	 * background changes.
	 */
	public static Bitmap backgroundBitmap;

	/**
	 * Receives the what=1 message from renderMark, so it must be set before the first render.
	 */
	Handler handler;

	/**
	 * When set, stop quits it, which ends that looper's message loop.
	 */
	Looper looper;
	/**
	 * Replaced with a fresh Canvas over the target bitmap on each render.
	 */
	private static Canvas canvas = new Canvas();

	PageSnapshotRenderer(ReaderView readerView, PageNavigator drawer) {
		this.readerView = readerView;
		this.drawer = drawer;
		paint.setColor(Color.BLACK);
		LooperThread loop = new LooperThread(this);
		// A daemon thread, so the loop thread does not keep the process alive on its own.
		loop.setDaemon(true);
		loop.start();
	}

	public void stop() {
		running = false;
		Log.d("loop", "looper=" + looper);
		if (this.looper != null)
			this.looper.quit();
	}

	/*
	 * 渲染给定书签的页面
	 */
	public void renderMark(Page page, Bookmark mark) {
		// Nothing is drawn without a mark, a page, or a bitmap on that page.
		if (mark == null)
			return;
		if (page == null)
			return;
		if (page.getBitmap() == null) {
			return;
		}
		Logger.log(page+"new7-------------nextMark="+ mark);
		canvas = new Canvas(page.getBitmap().bitmap);
		// A cached cover takes precedence over every configured background.
		if (BookCache.coverBitmap == null) {
			BackgroundConfig config = readerView.readerCallback.getBackground();
			if (config.imagePath != null) {
				// The file is decoded only when no bitmap is cached and the path is a regular
				// file. White is drawn first, then the image is stretched to the view's size.
				if (backgroundBitmap == null
						&& new File(config.imagePath).isFile()) {
					backgroundBitmap = BitmapFactory
							.decodeFile(config.imagePath);
				}
				if (backgroundBitmap != null) {
					canvas.drawColor(Color.WHITE);
					canvas.drawBitmap(
							backgroundBitmap,
							new Rect(0, 0, backgroundBitmap.getWidth(),
									backgroundBitmap.getHeight()), new Rect(0,
									0, readerView.getWidth(), readerView.getHeight()), null);
				}
			} else if (config.resourceId != 0) {
				// An OutOfMemoryError while decoding is reported through showError; the bitmap
				// stays null, so only the callback's own background is drawn.
				if (backgroundBitmap == null) {
					try {
						InputStream in = readerView.getResources()
								.openRawResource(config.resourceId);
						try {
							backgroundBitmap = BitmapFactory.decodeStream(in);
						} finally {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						readerView.readerCallback.showError("内存不足，请重新开启书本");
					}
				}
				if (backgroundBitmap != null) {
					canvas.drawBitmap(
							backgroundBitmap,
							new Rect(0, 0, backgroundBitmap.getWidth(),
									backgroundBitmap.getHeight()), new Rect(0, 0,
									readerView.getWidth(), readerView.getHeight()), null);
				}
			} else {
				// With no image path and a resource id of 0, the configured color fills the page.
				canvas.drawColor(config.color);
			}
		} else {
			canvas.drawBitmap(
					BookCache.coverBitmap,
					new Rect(0, 0, BookCache.coverBitmap.getWidth(),
							BookCache.coverBitmap.getHeight()), new Rect(0, 0,
							readerView.getWidth(), readerView.getHeight()), null);
		}
		
		// The callback draws over the background before the mark is attached and drawn with
		// isChange true.
		readerView.readerCallback.drawBackground(canvas);
		page.setMark(mark);
		Message msg = Message.obtain();
		msg.what = 1;
		// The message carries the page's stored mark, which is the same mark set just above.
		msg.obj = page.getMark();
		readerView.readerCallback.drawMark(canvas, mark, true);
		handler.sendMessage(msg);
	}

	/**
	 * 更新页面使页面滚动到给定的页码
	 */
	void updatePage(Page page, Bookmark mark, ReaderWebView webView, PageTurn pageTurn) {
		// The scroll target is the page's stored mark, not the mark argument; that argument is
		// only handed to PageUpdateTask.
		Logger.log("page=========update========"+ page.getMark());
		webView.scrollToPage(page.getMark().getPage(), new PageUpdateTask(this,
				webView, page, mark, pageTurn));
	}

	/**
	 * The captured picture holds the chapter as pages one view-width wide side by side. Shifting
	 * by -page×width brings the wanted page to the origin, e.g. page 3 at width 1080 shifts by
	 * -3240. Shifting back lets drawMark use page coordinates.
	 */
	void renderPage(ReaderWebView webView, Page page) {
		Picture picture = webView.capturePicture();
		// With no picture nothing is drawn and the page-turn view stays in its ready state.
		if (picture != null) {
			canvas = new Canvas(page.getBitmap().bitmap);
			canvas.translate(
					-page.getMark().getPage() * webView.readerView.getWidth(),
					0);
				picture.draw(canvas);
			canvas.translate(
					page.getMark().getPage() * webView.readerView.getWidth(),0);
			webView.readerView.readerCallback
				.drawMark(canvas, page.getMark(), false);
			// Clearing ready stops PageTurnView drawing the callback content and lets it accept
			// touches.
			ReaderView.pageTurnView.ready = false;
		}
	}

	/**
	 * The flag is checked again inside the lock on readerView, and the thread then waits on that
	 * monitor until it is notified. An interrupt ends the wait after printing the trace.
	 */
	void waitForReady(ReaderWebView readerWebView) {
		if (!readerWebView.isLoadingDone()) {
			synchronized (readerView) {
				try {
					if (!readerWebView.isLoadingDone()) {
						Logger.log("readerWebview---------readerWebview.wait()");
						readerView.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the single static webview exists, so it is always the one returned.
	 */
	final ReaderWebView getCurrentWebView() {
		return ReaderView.webView;
	}

	/**
	 * 如果书签的章节就是当前WebView的章节，则返回该WebView，否则返回null
	 */
	ReaderWebView findReaderWebView(Bookmark mark) {
		Logger.log("new9-------------sv="+ ReaderView.webView.getChapterId()+"    page="+mark);
		// The mark needs a chapter id, and only the one shared webview is compared.
		if (mark.getChapterId().equals(
				ReaderView.webView.getChapterId())) {
			return ReaderView.webView;
		}
		return null;
	}

}
