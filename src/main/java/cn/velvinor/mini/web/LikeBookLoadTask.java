/*
 * Book loader used when an index-page book is opened; its execute hook starts the owner's delayed
 * shelf and web refresh.
 */
package cn.velvinor.mini.web;

import android.content.Context;

import cn.velvinor.index.BookLoader;

class LikeBookLoadTask extends BookLoader {
    final MiniIndexPage owner;

    LikeBookLoadTask(final MiniIndexPage t, Context context) {
        super(context);
        owner = t;
    }

    @Override
    public void onExecute() {
        // 延迟刷新书架和最近阅读的书籍
        owner.startDelayedSync();
    }
}
