/*
 * Sends a click on CustomBgFragment's picture button to cropPicBg, which starts cropping into the
 * custom background image file.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class CustomBgClickListener implements View.OnClickListener {
	final CustomBgFragment owner;
	CustomBgClickListener(CustomBgFragment customBgFragment) {
		owner = customBgFragment;
	}

	public void onClick(View view) {
		owner.cropPicBg();
	}


}
