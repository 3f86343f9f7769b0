/*
 * Thread whose only work is sending message 100 to the popup's handler, which then opens the
 * note's book.
 */
package com.velvinor.iyd.menu.note;

class AddShelfThread extends Thread {
    final AddShelfClickListener listener;

    AddShelfThread(AddShelfClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.popup.handler.sendEmptyMessage(100);
    }
}
