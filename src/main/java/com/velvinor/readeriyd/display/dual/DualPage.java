package com.velvinor.readeriyd.display.dual;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.velvinor.readeriyd.AppSettings;

/**
 * Two-page spread: while enabled, a page is laid out as a left and a right half, and a divider
 * is drawn down the middle.
 */
public class DualPage {
	public static boolean enabled = false;

	private static Paint dividerPaint = null;

	/**
	 * Draws the middle divider in the footer colour over the full canvas height.
	 */
	public static void drawDivider(Canvas canvas) {
		if (dividerPaint == null) {
			dividerPaint = new Paint();
			dividerPaint.setStrokeWidth(1);
		}
		dividerPaint.setColor(AppSettings.colorShadow);
		float x = canvas.getWidth() / 2f;
		canvas.drawLine(x, AppSettings.menuHeight, x, canvas.getHeight()
				- (AppSettings.headerHeight + AppSettings.paddingTop), dividerPaint);
	}
}
