/*
 * Slides the current page off to the left, or the previous page in from the left, with a gradient
 * shadow at the moving edge. A drag sets offset. Release picks a direction and starts a 300 ms
 * Scroller run, and computeScroll turns each Scroller position back into offset for draw. When the
 * Scroller stops, finish turns the page and zeroes offset.
 */
package cn.velvinor.webreader.reader.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.velvinor.webreader.reader.PageTurnView;

public class CurlAnimation implements PageAnimation {
	private static int shadowWidth ;
	private PageTurnView reader = null;
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private GradientDrawable shadow;
	/**
	 * True between gestures, so the first event after a release records downX and clears
	 * animating.
	 */
	private boolean touchPending = true;
	private int direction;
	/**
	 * Horizontal displacement from downX: negative while the current page moves left, positive
	 * while the previous page moves in, and 0 when idle.
	 */
	private float offset;
	private int width;
	private float downX;
	private static int touchSlop;

	private boolean animating = false;

	public CurlAnimation(PageTurnView reader) {
		this.reader = reader;
		width = reader.width;
		shadowWidth = (int) DisplayUtil.dpToPx((Activity) reader.context, 20);
		touchSlop = (int) DisplayUtil.dpToPx((Activity) reader.context, 10);
		shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				0x66000000, 0x00eeeeee });
	}

	private void startAnimation(Scroller mScroller, int x, int y) {
		animating = true;
		int start = x, end = 0;
		float length = width + shadowWidth * 2;
		switch (direction) {
		case 0:
			// right-left
			start = x;
			// Scrolls so the final offset is -length. Width 1080 and shadowWidth 60 give a length
			// of 1200; with offset -300 the scroll moves -900, taking the page and its shadow
			// fully off the left.
			end = (int) -(length + offset);
			mScroller.startScroll(start, y, end, 0, 300);
			break;
		case 1:
		case 2:
		case 3:
		default:
			// left-right
			start = x;
			// The mirror case: offset 300 gives a move of 900 and ends at offset 1200, where the
			// previous page is drawn at x=0.
			end = (int) (length - offset);
			mScroller.startScroll(start, y, end, 0, 300);
			break;
		}
		reader.postInvalidate();
	}
	@Override
	public void finish() {
		// right-left: turn to the next page
		if (0 == direction) {
			reader.renderer.turnToNext();
		} else { // left-right: turn to the previous page
			reader.renderer.turnToPrevious();
		}
		// reset touch state
		animating = false;
		offset = 0;
		reader.postInvalidate();
	}
	@Override
	public void draw(Canvas canvas) {
		if (reader.renderer != null
				&& reader.renderer.getUpPage2() != null
				&& reader.renderer.getDownPage() != null
				&& reader.renderer.getUpPage2().getMark() != null
				&& reader.renderer.getDownPage().getMark() != null) {

			currentBitmap = null;
			nextBitmap = null;

			if (0 != offset) { // 初始的时候或翻页完成的时候，这里是0
				// offset<0 asks for the next page in the down slot; a positive offset asks for the
				// previous one.
				reader.renderer.prepareTargetPage(offset < 0);
			}
			if (reader.renderer.getUpPage2().getBitmap() == null
					|| reader.renderer.getDownPage().getBitmap() == null) {
				return;
			}
			currentBitmap = reader.renderer.getUpPage2().getBitmap().bitmap;
			nextBitmap = reader.renderer.getDownPage().getBitmap().bitmap;
			if (currentBitmap == null || nextBitmap == null) {
				return;
			}
			canvas.clipRect(0, 0, width, reader.height);

			float px = offset;
			if (0 == px) {
				// 初始的时候
				canvas.drawBitmap(currentBitmap, 0, 0, null);
			} else if (px < 0) {// 从右向左滑动
				canvas.drawBitmap(nextBitmap, 0, 0, null);

				// draw shadow
				shadow.setBounds((int) (width + px),
						0, (int) (width + px + shadowWidth * 2), reader.height);
				shadow.draw(canvas);
				canvas.drawBitmap(currentBitmap, px, 0, null);

			} else if (px > 0) { // 从左向右滑动
				canvas.drawBitmap(currentBitmap, 0, 0, null);
				// draw shadow
				shadow.setBounds(
						(int) (px - shadowWidth * 2), 0, (int) px,
						reader.height);
				shadow.draw(canvas);
				if (nextBitmap != null)
					canvas.drawBitmap(nextBitmap, px + (-width - shadowWidth * 2),
							0, null);
			}
		}

	}
	@Override
	public void computeScroll(Scroller mScroller) {
		if (mScroller.computeScrollOffset()) {
			// Scroller X starts at the release x, so offset carries on from the dragged position
			// without a jump.
			offset = mScroller.getCurrX() - downX;
			reader.postInvalidate();
		} else if (animating) {
			finish();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event, Scroller mScroller,float oldx, float oldy) {
		boolean consumed = false;
		float currentX = event.getX();
		int action = event.getAction();

		if (touchPending) {
			// do initialize here
			touchPending = false;
			downX = currentX;
			animating = false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			offset = currentX - downX;
			reader.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchPending = true;
			// A move under touchSlop from oldx counts as a tap: the right half gives direction 0
			// (next page) and the left half gives 2 (previous). Otherwise the sign of the move
			// decides.
			if (Math.abs(currentX - oldx) < touchSlop) {
				if (currentX < (width / 2)) {
					direction = 2;
				} else {
					direction = 0;
				}
			} else {
				if (currentX < oldx) {
					direction = 0;
				} else {
					direction = 2;
				}
			}
			startAnimation(mScroller,(int)currentX, 0);
			reader.postInvalidate();
			break;
		}

		return consumed;
	}

}
