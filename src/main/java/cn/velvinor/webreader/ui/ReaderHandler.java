/*
 * Handles rank messages for the activity: what 0 with arg1 1 saves the message object's text to
 * the rank file, and what 1 reloads the rank only when the network is available. Any exception,
 * such as from a null obj, is printed and dropped.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

import com.miverel.sunshinereader.logo.BookPaths;

class ReaderHandler extends Handler {
	final WebReaderActivity activity;

	ReaderHandler(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				int category = msg.arg1;
				if (category == 1) {
					activity.writeFile(BookPaths.classifyRankFile, msg.obj.toString());
				}
				break;
			case 1:
				if (BookPaths.isNetworkAvailable()) {
					activity.loadSortRank();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
