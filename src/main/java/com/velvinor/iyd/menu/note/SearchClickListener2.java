/*
 * Starts a new thread on each tap of the search button; that thread posts code 103 to the menu's
 * handler.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {
	final NoteMenu noteMenu;

	SearchClickListener2(NoteMenu nm) {
		noteMenu = nm;
	}

	public void onClick(View v) {

		Thread thread = new SearchThread2(this);
		thread.start();
	}
}
