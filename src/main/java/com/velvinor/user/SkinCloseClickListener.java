/*
 * Handles a bottom-bar tap on the skin screen: it cancels a theme download still in progress,
 * found by its recorded task id, then closes the screen.
 */
package com.velvinor.user;

import android.view.View;

import cn.velvinor.service.dulmgr.TaskManager;

class SkinCloseClickListener implements View.OnClickListener {

	final UserChangeSkin skin;

	SkinCloseClickListener(UserChangeSkin skin) {
		this.skin = skin;
	}

	public void onClick(View v) {
		if (skin.downloadingTheme != null && skin.isDownloading)
			TaskManager.getInstance(skin).removeTask(skin.downloadingTheme);
		skin.finish();
	}

}
