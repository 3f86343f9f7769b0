/*
 * Runs the default-book setup on a background thread. It lowers its own priority, then, while
 * holding a lock on Object.class, calls ensureBookReady on the owning BookPaths for each default
 * id. Afterwards it stores the last id as "default_bookId" in iydSys.
 */
package com.miverel.sunshinereader.logo;

import android.os.Handler;
import android.os.Process;

import cn.velvinor.app.ReadingJoyApp;

/**
 * 后台线程：加载默认书籍到书架。
 */
class DefaultBookLoader extends Thread {
    final BookPaths owner;
    final Handler handler;

    DefaultBookLoader(BookPaths owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Copying books does not compete with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Holding the lock on Object.class makes concurrent loaders run one after another, so two
        // started loads never copy the same book at once.
        synchronized (Object.class) {
            if (BookPaths.isTestMode()) {
                owner.ensureBookReady("661716", handler);
                ReadingJoyApp.iydSys.putString("default_bookId", "661716");
            } else {
                // Only this branch catches exceptions; one thrown in the first branch ends the
                // thread without saving default_bookId.
                try {
                    owner.ensureBookReady("81000", handler);
                    owner.ensureBookReady("91599", handler);
                    ReadingJoyApp.iydSys.putString("default_bookId", "91599");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
