/*
 * Caches the four row views that RechargeArrayAdapter looks up once per inflated row, stored as
 * the row's tag together with that adapter.
 */
package com.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class RechargeArrayHolder
{
	ImageView icon;
	
	TextView title;
	
	TextView subtitle;
	
	FrameLayout container;
	
	final RechargeArrayAdapter adapter;

	RechargeArrayHolder ( RechargeArrayAdapter adapter )
	{
		super();
		this.adapter = adapter;
	}
	
}
