/*
 * Posts message 103 to the menu's handler, which then runs openComments on that handler's thread.
 */
package cn.velvinor.webreader.ui;

class CommentThread extends Thread {
    final MenuClickListener outer;
    CommentThread(MenuClickListener host) { super(); outer=host; }
    @Override
    public void run() { outer.outer.handler.sendEmptyMessage(103); }
}
