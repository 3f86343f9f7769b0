/*
 * Base class for modules that ExtensionRegistry selects through matches: the constructor caches
 * the BookView, its bitmapPool and its book callback in protected fields for subclasses. Touch,
 * gesture and drawing hooks default to no-ops, -1 or null, so a subclass overrides only the ones
 * it handles.
 */
package com.velvinor.readeriyd.content;

import android.graphics.Canvas;

import com.velvinor.readeriyd.BookItem;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ReaderController;
import com.velvinor.readeriyd.page.PageBufferPool;

import java.util.List;

public abstract class ReaderModule implements PageDrawer {
	public abstract String getName();

	public abstract boolean isReady();

	public abstract void release();

	public abstract boolean setEnabled(boolean enabled);

	public abstract void setSelection(int start, int end, boolean reset);

	/**
	 * -1 is the default no-hit answer, shared with onTouch.
	 */
	public int indexAt(float x, float y) {
		return -1;
	}

	public abstract String textAt(float x, float y);

	public abstract void setText(String path);

	public abstract boolean search(String path, int direction, int offset);

	public abstract void setScale(float scale);

	public abstract void reset();

	public abstract BookItem getCurrentItem();

	public abstract String getPath();

	public abstract String getLabel();

	public abstract String getTitle();

	public abstract float getProgress();

	/**
	 * Replaces only view; state and controller keep the values read from the view given to the
	 * constructor.
	 */
	public void attachView(BookView view) {
		this.view = view;
	}

	public abstract void applyItem(BookItem item);

	public abstract List getPages();

	public abstract String formatText(String path);

	public abstract void refresh();

	public abstract boolean matches(String path);

	protected BookView view;

	protected PageBufferPool state = null;

	protected ReaderController controller = null;

	/**
	 * view must be non-null, since its bitmapPool and getBookCallback are read here.
	 */
	public ReaderModule(BookView view) {
		this.view = view;
		state = view.bitmapPool;
		controller = view.getBookCallback();
	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onFling(float vx, float vy) {
	}

	public void onScroll(float distanceX, float distanceY) {
	}

	/**
	 * The default reports no span under the point.
	 */
	public TextPosition hitTest(int x, int y) {
		return null;
	}

	public int onTouch(int x, int y) {
		return -1;
	}

	public void drawOverlay(Canvas canvas, TextPosition span) {
	}

	/**
	 * Default draws nothing, so the canvas is left unchanged unless a subclass overrides it.
	 */
	public void drawPage(Canvas canvas, List pageMap,
			ReaderController controller, long pageSpan,
			int pageWidth, int contentHeight) {
	}

}
