/*
 * Closes the tag popup when Back is pressed on the category layout; only the key-down of Back is
 * consumed, so other keys pass through.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

class TagKeyListener implements View.OnKeyListener {
	final TagManagerPopup owner;

	TagKeyListener(TagManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.owner.popup.dismiss();
				ret = true;
			}
		}
		return ret;
	}
}
