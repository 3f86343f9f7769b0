package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Animates the end-of-book menu. 0: shown at the book's end, the side panels slide in; 1: shown
 * otherwise, they fade in. 2: dismissed with clearing, the loaded book data is dropped; 3:
 * dismissed, the data is kept for the next show.
 */
class MenuVisibilityHandler extends Handler {
	final WebReaderMenu menu;

	MenuVisibilityHandler(WebReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				menu.slideView(menu.leftPanel, View.VISIBLE, -menu.leftPanel.getWidth(), 0f);
				menu.slideView(menu.rightPanel, View.VISIBLE, menu.rightPanel.getWidth(), 0f);
				break;
			case 1:
				menu.fadeView(menu.leftPanel, View.VISIBLE, 0f, 1f);
				menu.fadeView(menu.rightPanel, View.VISIBLE, 0f, 1f);
				break;
			case 2:
				menu.bookInfo = null;
				menu.pendingBook = null;
				if (menu.commentList != null) {
					menu.commentList.removeAllViews();
				}
				if (menu.noteList != null) {
					menu.noteList.removeAllViews();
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
