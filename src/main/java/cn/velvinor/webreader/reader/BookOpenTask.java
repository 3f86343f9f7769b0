/*
 * Opens a book in the background and asks the page renderer to show the position held by a
 * bookmark. loadBook builds a fresh BookCache in readerView.bookSource and loads
 * ReaderView.bookDirectory into it. It reports an error if no chapters result. Otherwise it keeps
 * the bookmark's chapter if that chapter loads, else it uses the first chapter, then calls
 * requestPage on the renderer. Callers must pass a Bookmark[] to execute, because doInBackground
 * casts its params to that type.
 */
package cn.velvinor.webreader.reader;

import android.os.AsyncTask;

import cn.velvinor.webreader.epub.BookCache;
import cn.velvinor.webreader.epub.Chapter;

public class BookOpenTask extends AsyncTask {

    private ReaderView readerView;
    private Bookmark bookmark; // 书签

    BookOpenTask(ReaderView readerView){
        this.readerView = readerView;
    }

    /**
     * Always returns null, so success shows only as the requestPage call and failure only as a
     * showError callback; any exception ends up in the catch below.
     */
    protected Void loadBook(Bookmark... mark){

        try {
            // Set before anything is loaded, so it stays true even when opening fails.
            readerView.attached = true;

            //书签对象
            bookmark = mark[0];

            // 准备源/缓存
            readerView.bookSource = new BookCache();
            // When loadBook returns false, nothing is requested and nothing is reported.
            if (readerView.bookSource.loadBook(ReaderView.bookDirectory, readerView, bookmark)) {
                if (readerView.bookSource == null
                        || readerView.bookSource.getChapters().size() == 0) {
                    readerView.readerCallback.showError("此书籍目录结构出错");
                } else {
                    // 书签的章节无效时，默认从第一章读取
                    if (bookmark.getChapterId() == null
                            || readerView.bookSource.loadChapter(bookmark.getChapterId()) == null) {
                        // Example: with no stored chapter id, or an id whose loadChapter result is
                        // null, the bookmark is moved to the id of chapter 0 of the list.
                        bookmark.setChapterId(((Chapter) readerView.bookSource.getChapters().get(0)).id);
                    }

                    ReaderView.webView.setUrl(null);
                    ReaderView.pageTurnView.renderer.requestPage(bookmark);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            readerView.readerCallback.showError("打开书本有错误");
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Only params[0] is read; the array must really be a Bookmark[] or this cast throws.
        return loadBook((Bookmark[]) params);
    }
}
