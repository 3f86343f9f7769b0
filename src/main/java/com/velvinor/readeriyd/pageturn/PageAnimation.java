/*
 * Sets the contract between the book view and a page-turn effect: the view forwards touch events
 * and Scroller ticks, and calls draw to paint each frame.
 */
package com.velvinor.readeriyd.pageturn;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

public interface PageAnimation {

	public void draw(Canvas canvas);

	public void advance(Scroller scroller);

	/**
	 * onTouch 动画计算时用，由view接收 通知 animation
	 */
	public boolean onTouch(MotionEvent event, Scroller scroller,
			float maxStartX, float maxStartY);
}
