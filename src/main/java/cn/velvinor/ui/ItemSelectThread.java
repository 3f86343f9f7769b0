package cn.velvinor.ui;

// Hands the selection back to the popup's handler thread
class ItemSelectThread extends Thread{
	final BookSourceItemClickListener listener;
	final int position;
	ItemSelectThread(BookSourceItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void run() {
		// Thread.run with no target Runnable does nothing.
		super.run();
		// This thread does no work itself; it only posts, so ordering against other handler posts
		// is by queue.
		listener.owner.postToHandler(new ItemSelectRunnable(this));
	}
}
