/*
 * Drives a page-turn effect whose geometry and drawing are handed to PageTurnHelper. A gesture's
 * first event starts the helper and moves feed it touch points. On release, a short move counts as
 * a tap on one half of the screen, and a longer one is a swipe to complete. Both start a 399 ms
 * Scroller whose positions computeScroll passes to the helper. When the Scroller stops, finish
 * turns the page by the helper's direction and resets the touch state.
 */
package cn.velvinor.webreader.reader.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.velvinor.webreader.reader.Logger;
import cn.velvinor.webreader.reader.PageTurnView;

public class SlideAnimation implements PageAnimation {
	private PageTurnView reader = null;
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private PageTurnHelper helper;
	private int touchSlop = 0;
	/**
	 * False until the first event of a gesture has started the helper. finish clears it again, and
	 * so does a release when no target page is available.
	 */
	private boolean touchHandled = false;
	/**
	 * True while a release animation runs, so that computeScroll calls finish once the Scroller
	 * stops.
	 */
	private boolean scrolling = false;

	public SlideAnimation(PageTurnView reader) {
		this.reader = reader;
		touchSlop = (int) DisplayUtil.dpToPx((Activity) reader.context, 10);
		helper = new PageTurnHelper(reader);
	}

	private void startAnimation(Scroller mScroller, int x, int y) {
		scrolling = true;
		int direct = helper.getDirection();
		Logger.log("action=======direct=" + direct);
		// With turnToCorner, the drag point ends at a screen corner chosen by direction: 0
		// top-left, 1 bottom-left, 2 bottom-right, 3 top-right.
		if (PageTurnHelper.turnToCorner) {
			/**
			 * 仿真翻页总是向角落翻页
			 */
			switch (direct) {
			case 0:
				mScroller.startScroll(x, y, -x, -y, 399);
				break;
			case 1:
				mScroller.startScroll(x, y, -x, reader.height - y, 399);
				break;
			case 2:
				mScroller.startScroll(x, y, reader.width - x, reader.height - y,
						399);
				break;
			case 3:
				mScroller.startScroll(x, y, reader.width - x, -y, 399);
				break;

			default:
				break;
			}
		} else {
			switch (direct) {
			case 0:
				// Otherwise the point ends a full width past the left edge (x=-width) or the right
				// edge (x=2*width). For width 1080 and x=700, direction 0 scrolls -1780.
				mScroller.startScroll(x, y, -reader.width - x, reader.height
						- y, 399);
				break;
			case 1:
				mScroller.startScroll(x, y, -reader.width - x, -y, 399);
				break;
			case 2:
				mScroller.startScroll(x, y, reader.width * 2 - x, reader.height
						- y, 399);
				break;
			case 3:
				mScroller.startScroll(x, y, reader.width * 2 - x, -y, 399);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		// 在当前位置交换纸张
		int scrollTarget = helper.getDirection();
		helper.clearTouch();
		switch (scrollTarget) {
		case 0:
		case 1:
			reader.renderer.turnToNext();
			break;
		default:
			reader.renderer.turnToPrevious();
			break;
		}
		scrolling = false;
		helper.reset();
		reader.postInvalidate();
		touchHandled = false;
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			if (reader != null && reader.renderer != null
					&& reader.renderer.getUpPage2() != null
					&& reader.renderer.getDownPage() != null
					&& reader.renderer.getUpPage2().getMark() != null
					&& reader.renderer.getDownPage().getMark() != null) {

				 currentBitmap = null;
				 nextBitmap = null;

				// A negative direction skips the turn and draws only the up page.
				if (helper.getDirection() >= 0) {
					if (helper.getDirection() >= 2) {
						/**
						 * 移动背景纸张(左翻到右)
						 */
						reader.renderer.prepareTargetPage(false);
					} else {
						/**
						 * 移动左边纸张(右翻到左)
						 */

						reader.renderer.prepareTargetPage(true);
					}
					if (reader.renderer.getUpPage2() != null)
						currentBitmap = reader.renderer.getUpPage2().getBitmap().bitmap;
					if (reader.renderer.getDownPage() != null)
						nextBitmap = reader.renderer.getDownPage().getBitmap().bitmap;

					// Without a next bitmap, the current page is drawn flat instead of through the
					// helper.
					if (nextBitmap == null) {
						if (currentBitmap != null
								&& !currentBitmap.isRecycled())
							canvas.drawBitmap(currentBitmap, 0, 0, null);
					} else {
						helper.draw(canvas, currentBitmap, nextBitmap);
					}

				} else {
					/**
					 * 初始化纸张
					 */
					if (!(reader.renderer.getUpPage2() == null))
						reader.renderer.getUpPage2().draw(canvas);
				}

			}
		} catch (Exception e) {

		}

	}

	@Override
	public void computeScroll(Scroller mScroller) {
		if (mScroller.computeScrollOffset()) {
			float x = mScroller.getCurrX();
			float y = mScroller.getCurrY();
			helper.moveTo(x, y);
			reader.postInvalidate();
		} else if (scrolling)
			finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, Scroller mScroller,
			float oldx, float oldy) {
		// Handle touch events
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		Logger.log("action=" + action);
		if (!touchHandled) {
			 Logger.log("action=======x="+x+"  oldx="+oldx+"  y="+y+"  oldy="+oldy);
			helper.startTouch(x, y, oldx, oldy, false);
			touchHandled = true;
			scrolling = false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			helper.moveTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			/**
			 * 在touchSlop范围内点击算作点击屏幕的左右两侧。
			 */

			if (Math.abs(x - oldx) < touchSlop) {
				// 点击屏幕事件
			 Logger.log("action=======1111111111111");
				if (x < reader.width / 2) {

					reader.renderer.prepareTargetPage(false);
					// A 2 px drag is passed to startTap: rightward from oldx for a left-half tap
					// and leftward for a right-half tap, matching the page prepared just above.
					oldx = x - 2;
					helper.startTap(x, y, oldx, oldy);
				} else {

					reader.renderer.prepareTargetPage(true);
					oldx = x + 2;
					helper.startTap(x, y, oldx, oldy);
				}

				// If there is no usable page to turn to, the gesture is dropped with no animation:
				// the helper is cleared and the next event starts afresh.
				if (!DisplayUtil.hasBitmap(reader.renderer.getDownPage())){
					touchHandled = false;
					helper.clearTouch();
					reader.postInvalidate();
					return true;
					
				}
					
				startAnimation(mScroller, (int) x, (int) y);

			} else {

				/**
				 * 此时用户已经在屏幕中有了有效的滑动，系统自动帮其完成接下来的翻页
				 */
			 Logger.log("action=======2222222222");
				// For a real swipe, the helper's direction decides which page to prepare, with 2
				// and above meaning the previous page.
				if (helper.getDirection() >= 2) {
					reader.renderer.prepareTargetPage(false);
				} else {
					reader.renderer.prepareTargetPage(true);
				}
				
				if (!DisplayUtil.hasBitmap(reader.renderer.getDownPage())){
					touchHandled = false;
					helper.clearTouch();
					reader.postInvalidate();
					return true;
					
				}

				startAnimation(mScroller, (int) x, (int) y);

			}

			break;
		}
		reader.postInvalidate();
		// Every path returns true, so the view treats each event as consumed.
		return true;
	}

}
