/*
 * On broadcast, clears the float button's badge and sets its state to 1. The same value is
 * persisted under float_btn_state_key, so the in-memory and stored state agree.
 */
package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;

class FloatButtonResetReceiver extends BroadcastReceiver {
	final JoySlidingMenuFloatBtn floatButton;

	FloatButtonResetReceiver(JoySlidingMenuFloatBtn floatButton) {
		this.floatButton = floatButton;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		floatButton.updateBadge(0);
		floatButton.state = 1;
		ReadingJoyApp.iydSys.putInt("float_btn_state_key", 1);
	}
}
