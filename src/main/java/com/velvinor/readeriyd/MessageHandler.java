/*
 * Runs on a looper thread: command 10 marks the reader's current item with state 102 and saves it
 * through the view's book callback.
 */
package com.velvinor.readeriyd;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final LooperThread looperThread;

	MessageHandler(LooperThread looperThread) {
		this.looperThread = looperThread;
	}

	@Override
	public void handleMessage(Message message) {
		final int cmd = message.what;
		try {
			if (cmd == 10) {
				// With no reader attached there is no current item to save.
				if (looperThread.view.reader == null) {
					return;
				}
				BookItem item = looperThread.view.reader
						.getCurrentItem();
				if (item != null) {
					item.state = 102;
					looperThread.view.bookCallback.saveItem(item);
				}
			}

		} catch (Exception t) {
		}
	}
}
