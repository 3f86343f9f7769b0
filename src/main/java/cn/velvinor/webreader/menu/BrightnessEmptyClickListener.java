/*
 * A no-op click handler; registering it makes the brightness container clickable, so taps there
 * don't reach the root's dismiss touch listener.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class BrightnessEmptyClickListener implements View.OnClickListener {

	final BrightnessFragment owner;

	BrightnessEmptyClickListener(BrightnessFragment myFrg) {
		this.owner = myFrg;
	}

	@Override
	public void onClick(View v) {

	}

}
