package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps WebReaderActivity.batteryLevel as a percentage for the footer's battery bar.
 */
class BatteryReceiver extends BroadcastReceiver {
	final WebReaderActivity activity;

	BatteryReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// level 30 of scale 200 gives 15
			if (scale > 0) {
				WebReaderActivity.batteryLevel = level * 100 / scale;
			}
		}
	}
}
