/*
 * Runs on the UI thread for onResult. It applies the new selection mode, empties the collected
 * books, triggers a refresh, and dismisses the sync progress dialog, nulling it so later runs skip
 * that step.
 */
package cn.velvinor.cloud.sync;

class RefreshRunnable implements Runnable {
	final BookShelfPage owner;
	final boolean enabled;

	RefreshRunnable(BookShelfPage page, boolean enabled) {
		this.owner = page;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		owner.selectionMode = enabled;
		if (owner.books != null) {
			owner.books.clear();
		}

		owner.onUpdate();

		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
	}
}
