/*
 * Turns pages with a horizontal slide. While dragging, the current page follows the finger over
 * the next page, or the previous page slides in over the current one, with a gradient shadow on
 * the moving edge. On release a tap or drag picks a direction. Then either a 250 ms Scroller run
 * carries the page off, or, with no page that way, the book callback is told. advance turns the
 * Scroller x into dragOffset and, at the end, moves the renderer forward or back.
 */
package com.velvinor.readeriyd.pageturn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.util.TitleUtils;

public class SlideAnimation implements PageAnimation {
	/**
	 * Static, so each new instance rewrites it for all instances as 20 dp in pixels. It sets both
	 * the shadow band and the tap threshold.
	 */
	private static int shadowWidth = 20;
	private Bitmap curBitmap;
	private Bitmap prevBitmap;
	private Bitmap nextBitmap;

	/**
	 * Finger or Scroller x minus dragStart; negative means moving toward the next page.
	 */
	private float dragOffset = 0;
	private GradientDrawable shadow;
	private float dragStart = 0;
	private int pageWidth = 0;
	private BookView bookView = null;
	/**
	 * Besides the three constants, -2 marks a release with no next page.
	 */
	private int direction = DIRECTION_LEFT;
	static final int DIRECTION_LEFT = 0;
	static final int DIRECTION_NONE = -1;
	static final int DIRECTION_RIGHT = 2;
	/**
	 * True between gestures; the first event while idle records dragStart.
	 */
	private boolean idle = true;
	private boolean animating = false;

	public SlideAnimation(BookView mBookView) {
		bookView = mBookView;
		pageWidth = bookView.viewWidth;
		shadowWidth = (int) TitleUtils.dipToPx(
				(Activity) bookView.context, 20);
		int mShadowColors[] = { 0x66000000, 0x00EEEEEE };
		shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				mShadowColors);
	}

	private void startAnimation(Scroller scroller, int downX, int downY) {
		animating = true;
		int duration = 250;
		// The page plus both shadow bands must leave the view, so dragOffset ends at -scrollX or
		// +scrollX. E.g. pageWidth 480, shadowWidth 40, dragOffset -100: the left delta is -460,
		// so the offset ends at -560.
		float scrollX = pageWidth + 2 * shadowWidth;
		switch (direction) {
		case DIRECTION_LEFT:
			scroller.startScroll(downX, downY, (int) -(scrollX + dragOffset), 0,
					duration);
			break;
		case DIRECTION_RIGHT:
			scroller.startScroll(downX, downY, (int) (scrollX - dragOffset), 0,
					duration);
			break;
		}
		// State returns to 0 here, and onTouch sets it to 2 right after this call returns.
		bookView.state = 0;
		bookView.postInvalidate();

	}

	@Override
	public void draw(Canvas canvas) {
		prevBitmap = null;
		curBitmap = null;
		nextBitmap = null;

		if (bookView.pageViews[0] != null)
			prevBitmap = bookView.pageViews[0].getBitmap();
		if (bookView.pageViews[1] != null)
			curBitmap = bookView.pageViews[1].getBitmap();
		if (bookView.pageViews[2] != null)
			nextBitmap = bookView.pageViews[2].getBitmap();

		canvas.clipRect(0, 0, pageWidth, bookView.viewHeight);

		// With a negative offset, the next page stays still underneath and the current page moves
		// left with a shadow past its right edge.
		if (dragOffset < 0) {
			if (nextBitmap != null) {
				// 最底层为下一页
				canvas.drawBitmap(nextBitmap, 0, 0, null);
			}
			if (curBitmap != null) {
				// 上一层为当前页
				canvas.drawBitmap(curBitmap, dragOffset, 0, null);
				if (bookView.state != 0) {
					// 绘制当前页与下一页之间的阴影效果
					shadow.setBounds((int) (pageWidth + dragOffset),
							0,
							(int) (dragOffset + pageWidth + (2 * shadowWidth)),
							bookView.viewHeight);
					shadow.draw(canvas);
				}
			}
		} else {
			// With a non-negative offset and a previous page, the current page stays put while the
			// previous one slides in from the left, trailed by a shadow. Without a previous page,
			// the current page itself follows the finger.
			float offset = prevBitmap == null ? dragOffset : 0;
			if (curBitmap != null) {
				// 最底层为当前页
				canvas.drawBitmap(curBitmap, offset, 0, null);
			}

			if (prevBitmap != null) {
				canvas.drawBitmap(prevBitmap,
						-pageWidth - (2 * shadowWidth) + dragOffset, 0, null);
				if (bookView.state != 0) {
					// 绘制上一页和当前页之前的阴影效果
					shadow.setBounds((int) (dragOffset - (2 * shadowWidth)), 0,
							(int) dragOffset, bookView.viewHeight);
					shadow.draw(canvas);
				}
			}
		}
	}

	@Override
	public void advance(Scroller scroller) {

		// Converting back to an offset from dragStart gives draw the same meaning during drag and
		// slide.
		if (scroller.computeScrollOffset()) {
			dragOffset = scroller.getCurrX() - dragStart;
			bookView.postInvalidate();

		} else if (animating) {
			// Left means the next page and calls reset(), right calls release(). The offset then
			// clears so the new page is drawn at rest.
			if (direction == DIRECTION_LEFT) {

				bookView.getRenderer().reset();
			} else {

				// 手指右滑
				bookView.getRenderer().release();
			}
			animating = false;
			dragOffset = 0;
			bookView.state = 0;
			bookView.postInvalidate();
		}

	}

	@Override
	public boolean onTouch(MotionEvent event, Scroller scroller,
			float maxStartX, float maxStartY) {
		final float x = event.getX();
		final int action = event.getAction();
		if (idle) {
			// begin drag
			idle = false;
			dragStart = x;
			animating = false;
		}
		// 手指触屏动画开始
		switch (action) {
		case MotionEvent.ACTION_UP:
			idle = true;

			// a drag shorter than shadowWidth / 4 counts as a tap, and the
			// tapped side of the page picks the direction
			if (Math.abs(x - dragStart) < (shadowWidth / 4)) {
				if (x < pageWidth / 2) {
					// considered as trying to go... previous page
					if (TitleUtils.hasBitmap(bookView.pageViews[0]))
						direction = DIRECTION_RIGHT;
					else
						// for the first page
						direction = DIRECTION_NONE;
				} else {
					// trying to turn to or next page or last page.
					if (TitleUtils.hasBitmap(bookView.pageViews[2]))
						direction = DIRECTION_LEFT;
					else
						// for the last page
						direction = -2;
				}
			} else {
				// For a drag, a finger ending left of where it started means the next page.
				if (x < dragStart) {
					if (TitleUtils.hasBitmap(bookView.pageViews[2]))
						direction = DIRECTION_LEFT;
					else
						// for the last page
						direction = -2;
				} else {
					if (TitleUtils.hasBitmap(bookView.pageViews[0]))
						direction = DIRECTION_RIGHT;
					else
						// for the first page
						direction = DIRECTION_NONE;
				}
			}
			// -2 (no next page) calls onResume, and DIRECTION_NONE (no previous page) calls
			// onDetach.
			if (direction <= DIRECTION_NONE) {
				// No page to flip to, do not bother with animation.
				if (direction == -2) {
					bookView.getBookCallback().onResume(bookView.context);
				} else {
					bookView.getBookCallback().onDetach(bookView.context);
				}
				dragOffset = 0;
				bookView.state = 0;
				bookView.postInvalidate();
				return true;
			} else {

				startAnimation(scroller, (int) x, 0);
				bookView.state = 2;
				bookView.postInvalidate();
			}
			break;
		case MotionEvent.ACTION_DOWN: // 触屏事件
			break;
		case MotionEvent.ACTION_MOVE: // 滑屏事件
			float delta = (x - dragStart);
			dragOffset = delta;
			bookView.postInvalidate();
			bookView.state = 1;

		}
		// Every event except a release with no page to turn to returns false.
		return false;
	}

}
