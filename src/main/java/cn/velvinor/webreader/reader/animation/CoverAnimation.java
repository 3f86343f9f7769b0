/*
 * Turns pages at once on release, with no motion: only up or cancel events act, the release
 * position picks the previous or next page, and draw shows the renderer's up page as it is.
 * onTouchEvent sets currentX and pageSize, which finish then reads.
 */
package cn.velvinor.webreader.reader.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.velvinor.webreader.reader.PageTurnView;

public class CoverAnimation implements PageAnimation {
	private PageTurnView reader = null;
	private float currentX;
	private float downX;
	private float pageSize;

	public CoverAnimation(PageTurnView reader) {
		this.reader = reader;
	}

	@Override
	public void finish() {
		// downX holds the release coordinate on the active axis. With a 1080 px page, a release at
		// x=400 is below 540 and turns to the previous page.
		if (downX < pageSize / 2) {
			// 刷新renderer
			reader.renderer.prepareTargetPage(false);
			reader.renderer.turnToPrevious();
		} else {
			reader.renderer.prepareTargetPage(true);
			reader.renderer.turnToNext();
		}
		reader.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (reader.renderer == null
				|| reader.renderer.getUpPage2() == null
				|| reader.renderer.getDownPage() == null
				|| reader.renderer.getUpPage2().getMark() == null
				|| reader.renderer.getDownPage().getMark() == null)
			return;
		if (reader.renderer.getUpPage2().getBitmap() != null) {
			canvas.drawBitmap(reader.renderer.getUpPage2().getBitmap().bitmap, 0, 0, null);
		}
	}

	@Override
	public void computeScroll(Scroller mScroller) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event, Scroller mScroller,float oldx, float oldy) {
		boolean consumed = false;
		currentX = event.getX();
		pageSize = reader.width;
		// 是否是垂直滑动
		if (reader.verticalMode) {
			currentX = event.getY();
			pageSize = reader.height;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			consumed = true;
			// 边界检测
			if (reader.renderer.getDownPage().getBitmap() != null) {
				downX = currentX;
				finish();
			}

			break;
		default:
			break;
		}
		return consumed;
	}

}
