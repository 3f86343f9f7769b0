/*
 * When the loading dialog is dismissed, cancels all pending requests of the theme list loader, if
 * one was created.
 */
package com.velvinor.user;

import android.content.DialogInterface;

class SkinDismissListener implements DialogInterface.OnDismissListener {

	final UserChangeSkin skin;

	SkinDismissListener(UserChangeSkin skin) {
		this.skin = skin;
	}

	public void onDismiss(DialogInterface dialog) {
		if (skin.themeListLoader != null)
			skin.themeListLoader.cancelAll();
	}

}
