/*
 * Tracks the battery from battery-changed broadcasts and stores the level, scale and percentage on
 * the activity, cancelling the wake lock at 15 percent or less.
 */
package com.miverel.mupdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//电池广播接收者
class BatteryReceiver extends BroadcastReceiver {
	final MuPDFActivity activity;

	BatteryReceiver(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
			  
			activity.intLevel = intent.getIntExtra("level", 0);

			activity.intScale = intent.getIntExtra("scale", 100);

			// The integer percentage is level times 100 divided by scale, so level 30 of scale 200
			// gives 15, which cancels the lock.
			activity.batteryInfo = activity.intLevel * 100 / activity.intScale;
			if(activity.batteryInfo <= 15) {
				activity.wakeLockCancel();
			}
		}
	}
}
