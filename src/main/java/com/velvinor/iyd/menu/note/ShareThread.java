/*
 * Posts empty message 102 to the menu's handler, so the share page opens on the handler's thread.
 */
package com.velvinor.iyd.menu.note;

class ShareThread extends Thread {
	final ShareClickListener clickListener;

	ShareThread(ShareClickListener cl) {
		super();
		clickListener = cl;
	}

	public void run() {
		clickListener.noteMenu.handler.sendEmptyMessage(102);
	}
}
