/*
 * Runnable that BookCache posts to the reader view once it has decoded the book's own background
 * image; run shows a fixed message as a toast for 5000 ms through the view's context.
 */
package cn.velvinor.webreader.epub;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.reader.ReaderView;

class BackgroundToastTask implements Runnable {
    final BookCache bookCache;
    private final ReaderView readerView;

    BackgroundToastTask(BookCache bookCache, ReaderView readerView) {
        this.bookCache = bookCache;
        this.readerView = readerView;
    }

    @Override
    public void run() {
        CommonUtils.showToast(this.readerView.getContext(), "此书自带背景，停用系统背景和文字颜色", 5000);
    }
}
