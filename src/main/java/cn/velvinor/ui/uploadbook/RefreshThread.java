package cn.velvinor.ui.uploadbook;

/**
 * start is overridden without calling super.start, so no separate thread is ever started.
 */
class RefreshThread extends Thread {
	final UploadBookView view;

	RefreshThread(UploadBookView bookView) {
		view = bookView;
	}

	// Reloads on the calling thread, then refreshes the adapter on the UI thread
	@Override
	public synchronized void start() {
		view.loadBooks();
		view.postToUiThread(new AdapterRefreshRunnable(this));
	}
}
