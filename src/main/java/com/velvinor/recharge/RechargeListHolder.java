/*
 * Caches the six row views that RechargeListAdapter looks up once per inflated row, including the
 * discount label and tag frame, stored as the row's tag together with that adapter.
 */
package com.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class RechargeListHolder
{
	ImageView icon;
	
	TextView title;
	
	TextView subtitle;
	
	TextView discountText;
	
	FrameLayout discountLayout;
	
	FrameLayout tagLayout;
	
	final RechargeListAdapter adapter;

	RechargeListHolder ( RechargeListAdapter adapter )
	{
		super();
		this.adapter = adapter;
	}
	
}
