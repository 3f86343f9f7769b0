/*
 * Holds a title, a subtitle and a state-dependent icon for one button.
 */
package com.velvinor.bookcity;

import android.graphics.drawable.StateListDrawable;

public class ButtonStateInfo {

	public String title = "";
	public String subtitle = "";
	public StateListDrawable icon;
}
