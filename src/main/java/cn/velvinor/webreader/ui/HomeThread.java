/*
 * Posts message 105 so the menu's handler runs openHome on its own thread.
 */
package cn.velvinor.webreader.ui;

class HomeThread extends Thread {
    final MenuClickListener outer;
    HomeThread(MenuClickListener host) { super(); outer=host; }
    @Override
    public void run() { outer.outer.handler.sendEmptyMessage(105); }
}
