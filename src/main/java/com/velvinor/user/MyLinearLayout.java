/*
 * A linear layout that, after its normal measurement, passes the raw width and height measure
 * specs it was given to a listener, if one is set.
 */
package com.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	private MeasureListener measureListener = null;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureListener != null) {
			measureListener.onMeasured(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
