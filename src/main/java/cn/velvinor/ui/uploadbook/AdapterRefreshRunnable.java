/*
 * Hands the view's reloaded shelf items to its adapter and redraws the grid; RefreshThread posts
 * it to the UI thread.
 */
package cn.velvinor.ui.uploadbook;

class AdapterRefreshRunnable implements Runnable {

	final RefreshThread owner;

	AdapterRefreshRunnable(RefreshThread thread) {
		owner = thread;
	}

	@Override
	public void run() {
		owner.view.adapter.addBooks(owner.view.shelfItems);
		owner.view.adapter.notifyDataSetChanged();
	}
}
