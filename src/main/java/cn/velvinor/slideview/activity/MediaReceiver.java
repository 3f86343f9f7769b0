package cn.velvinor.slideview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.cloud.sync.BookShelfPage;

/**
 * Registered by HomeActivity for storage mount, unmount, removal and eject. Books on that storage
 * come or go with it, so the shelf is redrawn.
 */
class MediaReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	MediaReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BookShelfPage.currentInstance != null) {
			BookShelfPage.currentInstance.onUpdate();
		}
	}
}
