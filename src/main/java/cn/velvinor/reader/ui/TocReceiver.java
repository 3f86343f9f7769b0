/*
 * On any received broadcast, refreshes the chapter list tab through its onResume, if the tab
 * controller and that tab exist yet.
 */
package cn.velvinor.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TocReceiver extends BroadcastReceiver {

	final TocActivity activity;

	TocReceiver(TocActivity a) {
		super();
		activity = a;
	}

	public void onReceive(Context context, Intent intent) {
		if (activity.tabController != null
				&& activity.tabController.tocTab != null) {
			activity.tabController.tocTab.onResume();
		}
	}
}
