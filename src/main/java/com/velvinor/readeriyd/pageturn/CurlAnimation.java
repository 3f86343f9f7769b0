/*
 * Turns pages with a curl effect driven by the view's touch events. onTouch starts a PageCurl at
 * the first touch and follows the finger. On release it either starts a 398 ms Scroller slide or,
 * when no page lies that way, resets and tells the book callback. advance feeds each Scroller tick
 * to the curl and, when the slide ends, moves the renderer forward or back by corner. draw pairs
 * the current page with the neighbour implied by the curl corner, and bookView.state is set to 1
 * while dragging, 2 while sliding and 0 otherwise.
 */
package com.velvinor.readeriyd.pageturn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.util.TitleUtils;

public class CurlAnimation implements PageAnimation {

	private PageCurl pageCurl;
	private Bitmap curBitmap;
	private Bitmap prevBitmap;
	private Bitmap nextBitmap;

	/**
	 * The x where the current gesture began, compared with the release x to tell a tap from a
	 * drag.
	 */
	private float downX;
	private BookView bookView = null;
	/**
	 * 10 dp in pixels; a release horizontally closer than this to downX counts as a tap.
	 */
	private int clickSlop = 0;
	/**
	 * True from a gesture's first event until it is cancelled, refused or its slide ends, so the
	 * curl is anchored only once per gesture.
	 */
	private boolean touching = false;
	/**
	 * Set while a slide from startSlide runs, so advance does its end-of-turn work exactly once.
	 */
	private boolean animating = false;

	public CurlAnimation(BookView mBookView) {
		bookView = mBookView;
		clickSlop = (int) TitleUtils.dipToPx(
				(Activity) bookView.context, 10);
		pageCurl = new PageCurl(mBookView);

	}

	/**
	 * Slides the touch point from (downX, downY). With snapToCorner it ends at the corner for
	 * pageCurl.getCorner(): by the deltas, 0 is bottom-right, 1 top-right, 2 bottom-left and 3
	 * top-left. Otherwise corners 0/1 end at x = -viewWidth and 2/3 at 2*viewWidth, carrying the
	 * page fully over. E.g. viewWidth 480, downX 400, corner 0 without snapping: dx = -880.
	 */
	private void startSlide(Scroller scroller, int downX, int downY) {
		animating = true;
		if (PageCurl.snapToCorner) {
			switch (pageCurl.getCorner()) {
			case 0:
				scroller.startScroll(downX, downY, bookView.viewWidth - downX,
						bookView.viewHeight - downY, 398);
				break;
			case 1:
				scroller.startScroll(downX, downY, bookView.viewWidth - downX,
						-downY, 398);
				break;
			case 2:
				scroller.startScroll(downX, downY, -downX, bookView.viewHeight
						- downY, 398);
				break;
			case 3:
				scroller.startScroll(downX, downY, -downX, -downY, 398);
				break;
			}
		} else {
			switch (pageCurl.getCorner()) {
			case 0:
				scroller.startScroll(downX, downY, -bookView.viewWidth - downX,
						bookView.viewHeight - downY, 398);
				break;
			case 1:
				scroller.startScroll(downX, downY, -bookView.viewWidth - downX,
						-downY, 398);
				break;
			case 2:
				scroller.startScroll(downX, downY, bookView.viewWidth * 2
						- downX, bookView.viewHeight - downY, 398);
				break;
			case 3:
				scroller.startScroll(downX, downY, bookView.viewWidth * 2
						- downX, -downY, 398);
				break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Bitmaps are re-read on every frame from the view's slots 0 (previous), 1 (current) and 2
		// (next).
		prevBitmap = null;
		curBitmap = null;
		nextBitmap = null;
		if (bookView.pageViews[0] != null)
			prevBitmap = bookView.pageViews[0].getBitmap();
		if (bookView.pageViews[1] != null)
			curBitmap = bookView.pageViews[1].getBitmap();
		if (bookView.pageViews[2] != null)
			nextBitmap = bookView.pageViews[2].getBitmap();
		// Corners 0 and 1 curl toward the next page, and 2 and 3 toward the previous one. Without
		// that neighbour, or for any other corner value, only the current page is drawn flat.
		if (pageCurl.getCorner() == 0
				|| pageCurl.getCorner() == 1) {
			if (nextBitmap == null) {
				// 当前页面是第一页或最后一页时
				if (curBitmap != null && !curBitmap.isRecycled())
					canvas.drawBitmap(curBitmap, 0, 0, null);
			} else {
				pageCurl.drawPages(canvas, curBitmap, nextBitmap);
			}
		} else if (pageCurl.getCorner() == 2
				|| pageCurl.getCorner() == 3) {
			if (prevBitmap == null) {
				// 当前页面是第一页或最后一页时
				if (curBitmap != null && !curBitmap.isRecycled())
					canvas.drawBitmap(curBitmap, 0, 0, null);
			} else {
				pageCurl.drawPages(canvas, curBitmap, prevBitmap);
			}
		} else {
			if (curBitmap != null && curBitmap != null
					&& !curBitmap.isRecycled()) {
				canvas.drawBitmap(curBitmap, 0, 0, null);
			}
		}
	}

	@Override
	public void advance(Scroller scroller) {

		if (scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();
			pageCurl.setTouch(x, y);
			bookView.postInvalidate();
		} else {
			// On the first idle tick after a slide, corners 0/1 call reset() and 2/3 call
			// release(), each only if that neighbour slot is filled. Touch state is then cleared
			// for the next gesture.
			if (animating) {
				// 动画结束
				int curpage = pageCurl.getCorner();
				if (curpage == 0
						|| curpage == 1) {

					if (bookView.pageViews[2] != null) {
						bookView.getRenderer().reset();
					}

				} else {
					if (bookView.pageViews[0] != null) {
						bookView.getRenderer().release();
					}
				}
				animating = false;
				bookView.state = 0;
				pageCurl.resetTouch();
				pageCurl.onTurnFinished();
				bookView.postInvalidate();
				touching = false;
			}
		}
	}

	@Override
	public boolean onTouch(MotionEvent event, Scroller scroller,
						   float maxStartX, float maxStartY) {
		final float x = event.getX();
		final float y = event.getY();
		final int action = event.getAction();
		// The first event after idle, whatever its action, anchors the curl and downX.
		if (!touching) {
			pageCurl.startTouch(x, y, maxStartX, maxStartY, false);
			downX = x;
			touching = true;
			animating = false;
			// dragging by hand
			bookView.state = 1;
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				pageCurl.setTouch(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				bookView.state = 0;
				touching = false;
				pageCurl.resetTouch();
				break;
			case MotionEvent.ACTION_UP:
				// A tap picks the direction by which half of the view was hit. A left tap with no
				// previous page calls onDetach, and a right tap with no next page calls onResume,
				// instead of sliding.
				if (Math.abs(x - downX) < clickSlop) {
					if (x < bookView.viewWidth / 2) {
						if (TitleUtils.hasBitmap(bookView.pageViews[0])) {
							startSlide(scroller, (int) x, (int) y);
						} else {
							bookView.state = 0;
							touching = false;
							pageCurl.resetTouch();
							bookView.postInvalidate();
							bookView.getBookCallback().onDetach(bookView.context);
							return true;
						}
					} else {
						if (TitleUtils.hasBitmap(bookView.pageViews[2])) {
							startSlide(scroller, (int) x, (int) y);
						} else {
							bookView.state = 0;
							touching = false;
							pageCurl.resetTouch();
							bookView.postInvalidate();
							bookView.getBookCallback().onResume(bookView.context);
							return true;
						}
					}
				} else {
					// For a drag the curl corner decides the direction, and dragging toward a
					// missing page ends the gesture through the same callbacks.
					if (!TitleUtils.hasBitmap(bookView.pageViews[2])
							&& (pageCurl.getCorner() == 0 || pageCurl
							.getCorner() == 1)) {
						bookView.state = 0;
						touching = false;
						pageCurl.resetTouch();
						bookView.postInvalidate();
						bookView.getBookCallback().onResume(bookView.context);
						return true;
					}
					if (!TitleUtils.hasBitmap(bookView.pageViews[0])
							&& (pageCurl.getCorner() == 2 || pageCurl
							.getCorner() == 3)) {
						bookView.state = 0;
						touching = false;
						pageCurl.resetTouch();
						bookView.postInvalidate();
						bookView.getBookCallback().onDetach(bookView.context);
						return true;
					}
					startSlide(scroller, (int) x, (int) y);
				}
				// scrolling
				bookView.state = 2;
				break;
		}

		// Move and cancel events also reach this redraw, and every event is reported as consumed.
		bookView.postInvalidate();
		return true;
	}
}
