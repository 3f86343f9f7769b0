/*
 * Runs on the UI thread after an update check. It tells the user how many shelf books have
 * updates, refreshes the shelf, saves that count under the update_key_index preference, and
 * broadcasts within the app package so the sliding menu tab rereads it. The toast says that this
 * many books on your shelf have been updated.
 */
package cn.velvinor.cloud.sync;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.tabview.util.TabViewInitializer;

class UpdateToastRunnable implements Runnable {
	final UpdateCheckThread parent;
	final int updateCount;

	UpdateToastRunnable(UpdateCheckThread thread, int updateCount) {
		this.parent = thread;
		this.updateCount = updateCount;
	}

	@Override
	public void run() {
		ToastHelper.makeText(parent.handler.owner.activity, "您的书架内已有" + updateCount + "本书有更新", Toast.LENGTH_SHORT)
				.show();
		parent.handler.owner.onUpdate();
		TabViewInitializer tabViewInitializer = new TabViewInitializer(
				parent.handler.owner.activity);
		tabViewInitializer.saveIntPref(parent.handler.owner.activity.getResources().getString(R.string.update_key_index), updateCount);
		Intent intent = new Intent();
		intent.setPackage(parent.handler.owner.activity.getPackageName());
		intent.setAction("com.readingjoy.intent.action.REFRESH_SLIDING_MENU_TAB ");
		parent.handler.owner.activity.sendBroadcast(intent);
	}
}
