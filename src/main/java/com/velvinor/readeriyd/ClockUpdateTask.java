/*
 * Loop that every 60 seconds refreshes AppSettings.timeText and redraws, until clockRunning is
 * false or the thread is interrupted.
 */
package com.velvinor.readeriyd;

class ClockUpdateTask implements Runnable {
	final BookView view;

	ClockUpdateTask(BookView view) {
		this.view=view;
	}

	@Override
	public void run() {
		try {
			while (view.clockRunning) {
				AppSettings.timeText = view.getTimeFormat();
				view.postInvalidate();
				Thread.sleep(60000);
			}
		} catch (InterruptedException ignored) {
		}
	}
}
