package cn.velvinor.webreader.reader.animation;

import android.graphics.Canvas;

import cn.velvinor.webreader.reader.PageTurnView;

/**
 * Geometry of one slide gesture. The direction is -1 while no turn runs; 0 and 1 turn to the next
 * page (touch started in the lower or upper half), 2 and 3 turn back (lower or upper half).
 */
public class PageTurnHelper {
	/**
	 * When set, a finished turn scrolls to a corner of the page instead of off the side.
	 */
	public static boolean turnToCorner = false;

	private PageTurnView reader;
	private int direction = -1;
	private float startX;
	private float startY;
	private float touchX;
	private float touchY;
	private boolean tap;

	public PageTurnHelper(PageTurnView reader) {
		this.reader = reader;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Starts a gesture at (oldx, oldy) with the finger now at (x, y). The side the finger moved
	 * to decides the direction: towards the left turns forward. A gesture that has not moved yet
	 * keeps direction -1 until startTap gives it one.
	 */
	public void startTouch(float x, float y, float oldx, float oldy, boolean isTap) {
		startX = oldx;
		startY = oldy;
		touchX = x;
		touchY = y;
		tap = isTap;
		if (x < oldx) {
			direction = oldy < reader.height / 2 ? 1 : 0;
		} else if (x > oldx) {
			direction = oldy < reader.height / 2 ? 3 : 2;
		} else {
			direction = -1;
		}
	}

	/**
	 * A tap: oldx is placed beside x by the caller, so the direction follows the tapped half.
	 */
	public void startTap(float x, float y, float oldx, float oldy) {
		startTouch(x, y, oldx, oldy, true);
	}

	public void moveTo(float x, float y) {
		touchX = x;
		touchY = y;
		// A drag that has not chosen a side yet takes the first one it moves to.
		if (direction < 0 && !tap && x != startX) {
			direction = x < startX ? (startY < reader.height / 2 ? 1 : 0)
					: (startY < reader.height / 2 ? 3 : 2);
		}
	}

	/**
	 * Ends the turn, so only the current page is drawn until the next gesture.
	 */
	public void clearTouch() {
		direction = -1;
	}

	public void reset() {
		direction = -1;
		startX = 0;
		startY = 0;
		touchX = 0;
		touchY = 0;
		tap = false;
	}

	/**
	 * Draws both pages shifted by the finger's travel. Going forward the current page moves left
	 * and the next one follows at its right edge; going back the previous page comes in from the
	 * left over the current one.
	 */
	public void draw(Canvas canvas, android.graphics.Bitmap current, android.graphics.Bitmap next) {
		int width = reader.width;
		float dx = touchX - startX;
		if (direction < 2) {
			// forward: dx runs from 0 to -width
			if (dx > 0) {
				dx = 0;
			} else if (dx < -width) {
				dx = -width;
			}
			if (current != null && !current.isRecycled()) {
				canvas.drawBitmap(current, dx, 0, null);
			}
			if (next != null && !next.isRecycled()) {
				canvas.drawBitmap(next, dx + width, 0, null);
			}
		} else {
			// back: dx runs from 0 to width
			if (dx < 0) {
				dx = 0;
			} else if (dx > width) {
				dx = width;
			}
			if (current != null && !current.isRecycled()) {
				canvas.drawBitmap(current, dx, 0, null);
			}
			if (next != null && !next.isRecycled()) {
				canvas.drawBitmap(next, dx - width, 0, null);
			}
		}
	}
}
