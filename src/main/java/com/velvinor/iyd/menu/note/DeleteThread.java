/*
 * Thread whose only work is sending message 105, which jumps to the chapter and reloads notes.
 */
package com.velvinor.iyd.menu.note;

class DeleteThread extends Thread {
    final DeleteClickListener listener;

    DeleteThread(DeleteClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.popup.handler.sendEmptyMessage(105);
    }
}
