/*
 * Posts empty message 103 to the menu's handler, so the search page opens on the handler's thread.
 */
package com.velvinor.iyd.menu.note;

class SearchThread2 extends Thread {
	final SearchClickListener2 clickListener;

	SearchThread2(SearchClickListener2 cl) {
		super();
		clickListener = cl;
	}

	public void run() {
		clickListener.noteMenu.handler.sendEmptyMessage(103);
	}
}
