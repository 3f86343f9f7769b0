/*
 * On a pull refresh, asks the download callback to fetch the current book again, passing the
 * owner's bookInfo unchanged.
 */
package cn.velvinor.reader.ui;

import com.velvinor.tabview.view.TabRefreshCallback;

class RefreshListener implements TabRefreshCallback {
    final ChapterListView owner;

    RefreshListener(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    @Override
    public void onRefresh() {
        if (owner.callback != null) {
            owner.callback.downloadBook(owner.bookInfo);
        }
    }
}
