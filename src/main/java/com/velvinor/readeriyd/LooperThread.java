/*
 * Thread with its own Looper that installs a MessageHandler as workerHandler, looping until
 * release quits it.
 */
package com.velvinor.readeriyd;

import android.os.Looper;

class LooperThread extends Thread {
	final BookView view;

	LooperThread(BookView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Looper.prepare();
		view.workerHandler = new MessageHandler(this);
		Looper.loop();
	}
}
