/*
 * Caches the four row views that RechargeGroupAdapter looks up once per inflated row, stored as
 * the row's tag together with that adapter.
 */
package com.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class RechargeGroupHolder
{
	ImageView icon;
	
	TextView title;
	
	TextView subtitle;
	
	FrameLayout container;
	
	final RechargeGroupAdapter adapter;

	RechargeGroupHolder ( RechargeGroupAdapter adapter )
	{
		super();
		this.adapter = adapter;
	}
	
}
