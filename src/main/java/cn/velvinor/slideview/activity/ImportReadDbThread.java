/*
 * Background thread, started on a first launch, that refreshes shelf data a single time under a
 * stored flag and then dismisses any open shelf page.
 */
package cn.velvinor.slideview.activity;

import android.os.Process;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;

import com.velvinor.bookcity.ShelfManager;

class ImportReadDbThread extends Thread {
	final HomeActivity activity;

	ImportReadDbThread(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// Imports the last-read records only once
		if (ReadingJoyApp.iydSys.getBoolean("importLastReadDb", true)) {
			// The flag is cleared before the refresh, so a refresh that fails part way is not
			// retried on a later start.
			ReadingJoyApp.iydSys.putBoolean("importLastReadDb", false);
			ShelfManager.getInstance(activity).refresh();

			if (BookShelfPage.currentInstance != null) {
				BookShelfPage.currentInstance.onDismiss();
			}
		}
	}
}
