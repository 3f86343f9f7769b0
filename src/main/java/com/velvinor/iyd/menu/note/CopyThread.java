/*
 * Thread whose only work is sending message 104, which copies the entry's text.
 */
package com.velvinor.iyd.menu.note;

class CopyThread extends Thread {
    final CopyClickListener listener;

    CopyThread(CopyClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.popup.handler.sendEmptyMessage(104);
    }
}
