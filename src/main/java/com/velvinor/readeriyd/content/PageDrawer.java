/*
 * Single callback for painting something onto a Canvas.
 */
package com.velvinor.readeriyd.content;

import android.graphics.Canvas;

public interface PageDrawer {
	public void draw(Canvas canvas);
}
