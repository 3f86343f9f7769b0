/*
 * Thread whose only work is sending message 103, which starts a web search for the entry's text.
 */
package com.velvinor.iyd.menu.note;

class SearchThread extends Thread {
    final SearchClickListener listener;

    SearchThread(SearchClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.popup.handler.sendEmptyMessage(103);
    }
}
