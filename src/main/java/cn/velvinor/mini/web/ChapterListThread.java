/*
 * Thread that starts the index page's delayed sync away from the caller's thread.
 */
package cn.velvinor.mini.web;

class ChapterListThread extends Thread {
    final ChapterListClickListener owner;
    ChapterListThread(ChapterListClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.startDelayedSync();
        // The thread has no Runnable target, so Thread.run does nothing here.
        super.run();
    }
}
