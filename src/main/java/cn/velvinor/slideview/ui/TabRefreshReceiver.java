package cn.velvinor.slideview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.tabview.util.TabViewInitializer;

class TabRefreshReceiver extends BroadcastReceiver {
	final JoySlidingMenuTab tab;

	TabRefreshReceiver(JoySlidingMenuTab tab) {
		this.tab = tab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A zero or negative count on an unselected tab returns early and skips clearPref. A
		// selected tab only has its count cleared.
		TabViewInitializer initializer = new TabViewInitializer(tab.context);
		if (!tab.isSelected()) {
			int count = initializer.readIntPref(tab.countKey);
			if (count <= 0)
				return;
			tab.updateBadge(0);
			tab.newCount = count;
			ReadingJoyApp.iydSys.putInt(tab.countKey, count);
			// The broadcast is limited to this package.
			intent = new Intent("com.readingjoy.intent.action.REFRESH_FLOAT_BTN");
			intent.setPackage(tab.context.getPackageName());
			tab.context.sendBroadcast(intent);
		}
		initializer.clearPref(tab.countKey);
	}

}
