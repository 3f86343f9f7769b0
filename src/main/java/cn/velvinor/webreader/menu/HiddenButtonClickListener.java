/*
 * A no-op click handler attached to the search button, which ReaderMenuFragment hides with
 * View.GONE.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class HiddenButtonClickListener implements View.OnClickListener {

	final ReaderMenuFragment owner;

	HiddenButtonClickListener(ReaderMenuFragment myFrg) {
		this.owner = myFrg;
	}

	@Override
	public void onClick(View v) {

	}

}
