/*
 * Posts message 104 to the menu's handler, which then runs openBookstore on that handler's thread.
 */
package cn.velvinor.webreader.ui;

class BookstoreThread extends Thread {
    final MenuClickListener outer;
    BookstoreThread(MenuClickListener host) { super(); outer=host; }
    @Override
    public void run() { outer.outer.handler.sendEmptyMessage(104); }
}
