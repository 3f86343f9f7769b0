package com.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * Grid that lays out all its rows at full height and ignores drag gestures, leaving scrolling to
 * whatever contains it.
 */
public class GrapeGridview extends GridView {
	public GrapeGridview(Context context) {
		super(context);
	}

	public GrapeGridview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Swallow ACTION_MOVE so the grid itself never scrolls.
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes it before children or the grid see it.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	// Measure with an AT_MOST height so every row is laid out.
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The grid then reports its full content height.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
