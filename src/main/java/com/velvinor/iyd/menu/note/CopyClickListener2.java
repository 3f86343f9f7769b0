/*
 * Starts a new thread on each tap of the copy button; that thread posts code 104 to the menu's
 * handler.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class CopyClickListener2 implements View.OnClickListener {
	final NoteMenu noteMenu;

	CopyClickListener2(NoteMenu nm) {
		noteMenu = nm;
	}

	public void onClick(View v) {

		Thread thread = new CopyThread2(this);
		thread.start();
	}
}
