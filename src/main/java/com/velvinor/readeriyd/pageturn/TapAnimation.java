package com.velvinor.readeriyd.pageturn;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.util.TitleUtils;

/**
 * Turns the page at once on release, with no animation; the view size is read only at
 * construction.
 */
public class TapAnimation implements PageAnimation {
	private float eventPos;
	private float viewSize;
	private float tapX;
	private int pageWidth = 0;
	private int pageHeight;
	private BookView bookView = null;

	private Paint paint = null;

	public TapAnimation(BookView mBookView) {
		bookView = mBookView;
		pageWidth = bookView.viewWidth;
		pageHeight = bookView.viewHeight;
	}

	/**
	 * 触摸的是左侧，则向左翻页， 触摸的是右侧，则向右翻页
	 */
	private void finishTap() {
		if (tapX < viewSize / (float) 2.0) {
			bookView.getRenderer().release();
		} else {
			bookView.getRenderer().reset();
		}
		bookView.postInvalidate();
		bookView.state = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		if (TitleUtils.hasBitmap(bookView.pageViews[1])) {
			canvas.drawBitmap(bookView.pageViews[1].getBitmap(), 0, 0, paint);
		}
	}

	@Override
	public void advance(Scroller scroller) {
		// 不用动画
	}

	@Override
	public boolean onTouch(MotionEvent event, Scroller scroller,
						   float maxStartX, float maxStartY) {
		eventPos = event.getX();
		viewSize = pageWidth;
		// With useSimpleLayout the vertical position is used instead: top half goes back, bottom
		// half forward.
		if(AppSettings.useSimpleLayout) {
			eventPos = event.getY();
			viewSize = pageHeight;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (eventPos < viewSize / (float) 2.0) {
					// 方左侧;if there is a page on the left, flip; if not, it is
					// the first page and the callback is told.
					if (TitleUtils.hasBitmap(bookView.pageViews[0])) {
						tapX = eventPos;

						// state 2 is set before finishTap, which turns the page and sets state
						// back to 0.
						bookView.state = 2;
						finishTap();
					} else { // leaving first page
						bookView.getBookCallback().onDetach(bookView.context);
						bookView.state = 0;
						return true;
					}
				} else {
					// 方右侧
					// if there is a page on the right, flip; if not, it is the
					// last page and the callback is told.
					if (TitleUtils.hasBitmap(bookView.pageViews[2])) {
						tapX = eventPos;
						bookView.state = 2;
						finishTap();
					} else { // leaving last page
						bookView.getBookCallback().onResume(bookView.context);
						bookView.state = 0;
						return true;
					}
				}
				break;
		}
		// Returns true only when the first or last page is hit.
		return false;
	}
}
