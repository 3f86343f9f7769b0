/*
 * A Handler for the book-source popup that adds no message handling of its own, so it only runs
 * posted Runnables on the looper it was created on.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

 class BookSourceHandler extends Handler {
	final BookSourcePopupWindow owner;
	BookSourceHandler(BookSourcePopupWindow owner) {
		this.owner = owner;
	}
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
