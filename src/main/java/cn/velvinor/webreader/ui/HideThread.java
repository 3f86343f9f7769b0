/*
 * Posts message 101 to the menu's handler, which then hides the menu on that handler's thread.
 */
package cn.velvinor.webreader.ui;

class HideThread extends Thread {
    final RefreshClickListener2 outer;
    HideThread(RefreshClickListener2 host) { super(); outer=host; }
    @Override
    public void run() { outer.outer.handler.sendEmptyMessage(101); }
}
