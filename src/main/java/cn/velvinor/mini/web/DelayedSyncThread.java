/*
 * Background thread that waits two seconds, refreshes the current bookshelf page if one exists,
 * and then has the owning index page push its recent books to the web view.
 */
package cn.velvinor.mini.web;

import cn.velvinor.cloud.sync.BookShelfPage;

class DelayedSyncThread extends Thread {
    final MiniIndexPage owner;

    DelayedSyncThread(MiniIndexPage t) {
        owner = t;
    }

    @Override
    public void run() {
        try {
            sleep(2000);//等待两秒钟
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (null != BookShelfPage.currentInstance)
            BookShelfPage.currentInstance.onUpdate();
        owner.pushBooksToWeb();
        super.run();
    }
}
