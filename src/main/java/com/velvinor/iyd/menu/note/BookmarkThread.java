/*
 * Thread whose only work is sending message 102 to the popup's handler, which then formats the
 * note.
 */
package com.velvinor.iyd.menu.note;

class BookmarkThread extends Thread {
    final BookmarkClickListener listener;

    BookmarkThread(BookmarkClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.popup.handler.sendEmptyMessage(102);
    }
}
