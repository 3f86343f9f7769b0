/*
 * Posts message 102 so the menu's handler reruns showDefaultViews on its own thread.
 */
package cn.velvinor.webreader.ui;

class LayoutThread extends Thread {
    final MenuClickListener outer;
    LayoutThread(MenuClickListener host) { super(); outer=host; }
    @Override
    public void run() { outer.outer.handler.sendEmptyMessage(102); }
}
