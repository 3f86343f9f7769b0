/*
 * Posted to the UI thread by ShelfLoadThread, it calls onUpdate on that thread's page.
 */
package cn.velvinor.ui.shelf;

class RefreshRunnable implements Runnable {
	final ShelfLoadThread thread;

	RefreshRunnable(ShelfLoadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.page.onUpdate();
	}
}
