/*
 * Posts message 106 so the menu's handler runs openShelf on its own thread.
 */
package cn.velvinor.webreader.ui;

class ShelfThread extends Thread {
    final MenuClickListener outer;
    ShelfThread(MenuClickListener host) { super(); outer=host; }
    @Override
    public void run() { outer.outer.handler.sendEmptyMessage(106); }
}
