/*
 * Thread whose only work is sending message 105 to the NoteMenu's handler, not to the popup's
 * handler.
 */
package com.velvinor.iyd.menu.note;

class RemoveThread extends Thread {
    final RemoveClickListener listener;

    RemoveThread(RemoveClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.menu.handler.sendEmptyMessage(105);
    }
}
