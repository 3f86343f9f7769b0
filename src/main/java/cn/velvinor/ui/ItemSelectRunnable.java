/*
 * Delivers the stored position to the book-source popup's onItemSelected when it runs on that
 * popup's handler thread.
 */
package cn.velvinor.ui;

class ItemSelectRunnable implements Runnable {
	final ItemSelectThread thread;
	ItemSelectRunnable(ItemSelectThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.listener.owner.onItemSelected(thread.position);
	}
}
