/*
 * The contract for page-turn effects: touch handling, per-frame Scroller updates, drawing, and the
 * final page turn when an animation ends.
 */
package cn.velvinor.webreader.reader.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

public interface PageAnimation {

	public void finish();

	public void draw(Canvas canvas);

	public void computeScroll(Scroller scroller);

	public boolean onTouchEvent(MotionEvent event, Scroller mScroller,
			float oldx, float oldy);
}
