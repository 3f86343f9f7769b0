/*
 * Thread whose only work is sending message 101, which opens the remark dialog.
 */
package com.velvinor.iyd.menu.note;

class NoteThread extends Thread {
    final NoteClickListener listener;

    NoteThread(NoteClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.popup.handler.sendEmptyMessage(101);
    }
}
