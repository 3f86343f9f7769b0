/*
 * Closes the book-source popup when Back is pressed while its container has focus, and consumes
 * that event; other keys pass through.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

class BookSourceKeyListener implements View.OnKeyListener {

	final BookSourcePopupWindow owner;
	
	BookSourceKeyListener(BookSourcePopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only ACTION_DOWN is matched, so the matching Back ACTION_UP returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			owner.popup.dismiss();
			ret = true;
		}
		return ret;
	}
}
