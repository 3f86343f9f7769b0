/*
 * Callback receiving the two values a layout reports after measuring.
 */
package com.velvinor.user;

public interface MeasureListener {
	public void onMeasured(int deviceWidth, int screenWidth);
}
