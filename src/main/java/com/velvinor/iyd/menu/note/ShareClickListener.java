/*
 * Starts a new thread on each tap of the share button; that thread posts code 102 to the menu's
 * handler.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final NoteMenu noteMenu;

	ShareClickListener(NoteMenu nm) {
		noteMenu = nm;
	}

	public void onClick(View v) {

		Thread thread = new ShareThread(this);
		thread.start();
	}
}
