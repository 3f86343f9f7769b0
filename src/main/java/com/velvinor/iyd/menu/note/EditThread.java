/*
 * Posts empty message 101 to the menu's handler, so the edit dialog opens on the handler's thread.
 */
package com.velvinor.iyd.menu.note;

class EditThread extends Thread {
	final EditClickListener clickListener;

	EditThread(EditClickListener cl) {
		super();
		clickListener = cl;
	}

	public void run() {
		clickListener.noteMenu.handler.sendEmptyMessage(101);
	}
}
