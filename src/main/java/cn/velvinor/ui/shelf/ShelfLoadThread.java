/*
 * A thread whose run either posts a one-time refresh or does nothing. For shelf type 379 with the
 * tagShelf flag set, it clears the flag and posts a RefreshRunnable to the UI thread.
 */
package cn.velvinor.ui.shelf;

import com.velvinor.iyd.FlagStore;

/**
 * 显示刷新过程中的线程
 * 
 *
 */
class ShelfLoadThread extends Thread {
	final BookShelfPage page;

	ShelfLoadThread(BookShelfPage page) {
		super();
		this.page = page;
	}

	@Override
	public void run() {
		if (page.shelfType != 379 || !FlagStore.getFlag(FlagStore.tagShelf)) {
			// Thread.run with no Runnable target does nothing, so this branch is a no-op.
			super.run();
		} else {
			// The flag is cleared before posting, so a set flag triggers only one refresh.
			FlagStore.setFlag(FlagStore.tagShelf, false);
			page.postToUiThread(new RefreshRunnable(this));
		}
	}
}
