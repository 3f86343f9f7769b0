/*
 * Redraws the view every 300 ms while loadState is 1, keeping the loading screen's progress
 * current.
 */
package com.velvinor.readeriyd;

class LoadingRedrawTask implements Runnable {
	final BookView view;

	LoadingRedrawTask(BookView view) {
		this.view =view;
	}

	@Override
	public void run() {
		try {
			while (BookView.loadState == 1) {
				view.postInvalidate();
				Thread.sleep(300);
			}
		} catch (InterruptedException ignored) {
		}
	}
}
