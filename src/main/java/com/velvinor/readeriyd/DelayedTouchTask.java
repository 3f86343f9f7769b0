/*
 * Posted 100 ms after simulateSwipe; dispatches its stored up event, then restores touchHoldCount.
 */
package com.velvinor.readeriyd;

class DelayedTouchTask implements Runnable {
	final BookView view;

	DelayedTouchTask(BookView view) {
		this.view =view;
	}

	@Override
	public void run() {
		this.view.dispatchTouchEvent(this.view.pendingEvent);
		BookView.touchHoldCount = this.view.savedHoldCount;
	}
}
