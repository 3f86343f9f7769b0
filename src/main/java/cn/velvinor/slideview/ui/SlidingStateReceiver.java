/*
 * Makes the menu static unless the broadcast has canSliding set to true; without the extra it
 * defaults to false and locks sliding.
 */
package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SlidingStateReceiver extends BroadcastReceiver {

	final SlidingHomeMenu menu;

	SlidingStateReceiver(SlidingHomeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		menu.setStatic(!intent.getBooleanExtra("canSliding", false));
	}
}
