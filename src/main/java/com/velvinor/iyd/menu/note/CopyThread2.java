/*
 * Posts empty message 104 to the menu's handler, so the copy itself runs on the handler's thread.
 */
package com.velvinor.iyd.menu.note;

class CopyThread2 extends Thread {
	final CopyClickListener2 clickListener;

	CopyThread2(CopyClickListener2 cl) {
		super();
		clickListener = cl;
	}

	public void run() {
		clickListener.noteMenu.handler.sendEmptyMessage(104);
	}
}
