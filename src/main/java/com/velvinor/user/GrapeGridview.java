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
	public GrapeGridview(Context paramContext) {
		super(paramContext);
	}

	public GrapeGridview(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public GrapeGridview(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	// Swallow ACTION_MOVE so the grid itself never scrolls.
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		// 2 is MotionEvent.ACTION_MOVE; returning true consumes it before children or the grid see
		// it.
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(paramMotionEvent);
	}

	// Measure with an AT_MOST height so every row is laid out.
	public void onMeasure(int paramInt1, int paramInt2) {
		// -2147483648 is MeasureSpec.AT_MOST and 536870911 is Integer.MAX_VALUE >> 2, so the grid
		// reports its full content height.
		super.onMeasure(paramInt1,
				View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
	}
}
