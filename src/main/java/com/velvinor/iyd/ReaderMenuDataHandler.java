package com.velvinor.iyd;

import android.os.Handler;
import android.os.Message;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Takes the book page reply (request 3) for the end-of-book popup and lists the book's
 * collections; a failed request shows the status message.
 */
class ReaderMenuDataHandler extends Handler {
	final ReaderMenu menu;

	ReaderMenuDataHandler(ReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 3) {
			return;
		}
		if (msg.arg1 != 1 || msg.obj == null) {
			BookPaths.showMessage(msg.arg2, menu.context);
			return;
		}
		BookInfo info = BookApiParams.parseBookInfo(msg.obj.toString());
		if (info != null) {
			menu.showGathers(info);
		}
	}
}
