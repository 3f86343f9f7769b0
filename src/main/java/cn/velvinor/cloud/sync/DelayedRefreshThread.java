/*
 * Runs on its own thread: it waits 30 seconds and then asks the index page to refresh its index
 * and its first page of guess-like content.
 */
package cn.velvinor.cloud.sync;

import cn.velvinor.mini.web.MiniIndexPage;

class DelayedRefreshThread extends Thread {
    final SearchPanel host;
    final MiniIndexPage owner;
    DelayedRefreshThread(SearchPanel host, MiniIndexPage owner) {
        this.host = host;
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        owner.requestIndexUpdate();
        owner.requestGuessLikeFirstPage();
    }
}
