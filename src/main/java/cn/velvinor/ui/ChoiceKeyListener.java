/*
 * Consumes the Back key's ACTION_DOWN on the choice popup's focused container by dismissing the
 * popup; every other key or action returns false.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

class ChoiceKeyListener implements View.OnKeyListener {

	final ChoicePopupWindow owner;
	
	ChoiceKeyListener(ChoicePopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			owner.popup.dismiss();
			ret = true;
		}
		return ret;
	}
}
