/*
 * Built with Handler's no-argument constructor, so it runs on the Looper of the thread that
 * created it. A message with what 0 carries an ImageUpdate, and its drawable is set on its
 * ImageView; other codes are ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
	final BookShelfAdapter page;

	ImageLoadHandler(BookShelfAdapter page) {
		super();
		this.page = page;
	}

	@Override
	public void handleMessage(Message m) {
		switch (m.what) {
		case 0:
			ImageUpdate up = (ImageUpdate) m.obj;
			// A null target is skipped instead of failing.
			if (up.imageView != null) {
				up.imageView.setImageDrawable(up.drawable);
			}
			break;
		}
		super.handleMessage(m);
	}
}
