/*
 * UI-thread body of onUpdate: it shows the batch popup in selection mode, hides it otherwise, and
 * then reloads the shelf data.
 */
package cn.velvinor.cloud.sync;

class RefreshViewRunnable implements Runnable {
	final BookShelfPage owner;

	RefreshViewRunnable(BookShelfPage page) {
		this.owner = page;
	}

	@Override
	public void run() {
		if (owner.selectionMode) {
			owner.showPopupMenu();
		} else {
			owner.hidePopupMenu();
		}

		if (owner.shelfView != null) {
			owner.shelfView.startDataLoad();
		}
	}
}
