/*
 * A no-op click handler; registering it makes the menu header clickable so taps there don't reach
 * the root's dismiss touch listener.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class MenuEmptyClickListener implements View.OnClickListener {

	final ReaderMenuFragment owner;

	MenuEmptyClickListener(ReaderMenuFragment myFrg) {
		this.owner = myFrg;
	}

	@Override
	public void onClick(View v) {

	}

}
