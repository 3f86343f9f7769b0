/*
 * Starts a new thread on each tap of the edit button; that thread posts code 101 to the menu's
 * handler.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final NoteMenu noteMenu;

	EditClickListener(NoteMenu nm) {
		noteMenu = nm;
	}

	public void onClick(View v) {

		Thread thread = new EditThread(this);
		thread.start();
	}
}
