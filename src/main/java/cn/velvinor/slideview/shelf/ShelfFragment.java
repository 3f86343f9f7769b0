package cn.velvinor.slideview.shelf;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.ui.BookReadMarker;
import cn.velvinor.ui.ContentHandler;
import cn.velvinor.ui.DownloadBookReceiver;
import cn.velvinor.ui.ReaderFlags;
import cn.velvinor.ui.ToastHandler;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.bookcity.BookInfo2;
import com.velvinor.iyd.ReaderActivity;

public class ShelfFragment extends BaseFragment {
    private BookShelfPage content;
    // The book menu's list and the entry it was opened on.
    public BookInfo2[] books;
    public int selectedIndex;
    public ReaderFlags bookMenu;
    // handler takes 999 (a downloaded book is unpacked: open it), uiHandler takes 0 (toast obj).
    public final Handler handler = new ContentHandler(this);
    public final Handler uiHandler = new ToastHandler(this);
    // Books that the store's download screen hands to the shelf (DOWNLOAD_BOOK).
    private final DownloadBookReceiver downloadReceiver = new DownloadBookReceiver(this);

    /**
     * Does nothing while the fragment has no activity.
     */
    public static void runOnUiThread(ShelfFragment fragment, Runnable runnable) {
        if (fragment.activity != null) {
            fragment.activity.runOnUiThread(runnable);
        }
    }

    /**
     * Shows a download's progress on the shelf entry of bookId: 100 finished, -1 failed.
     */
    public static void updateProgress(ShelfFragment fragment, String bookId, int progress, boolean downloading) {
        if (fragment.content != null) {
            fragment.content.updateBookProgress(bookId, progress, downloading);
        }
    }

    /**
     * Opens the chapter download page of the book at index.
     */
    public static void selectChapter(ShelfFragment fragment, int index) {
        BookshelfManager.getInstance(fragment.activity).openDownloader(fragment.books[index].bookId, null, false);
    }

    public void openBook(String bookId) {
        BookshelfManager.getInstance(activity).openBook(bookId, null);
    }

    /**
     * An unpacked epub folder opens in WebReaderActivity, any other file in ReaderActivity.
     */
    public void openBookFile(String bookId, String path) {
        new BookReadMarker(activity).markBookRead(bookId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (path.contains("/epub/")) {
            intent.setClass(activity, WebReaderActivity.class);
            intent.putExtra("bookid", bookId);
        } else {
            intent.setClass(activity, ReaderActivity.class);
            intent.putExtra("origin", "interior");
            intent.setData(Uri.parse(path));
        }
        activity.startActivity(intent);
    }

    public void updateShelfItem(String bookId, String path) {
        if (content != null) {
            content.updateShelfItem(bookId, path);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the shelf page, initialises it and shows it before returning its root view.
        content = new BookShelfPage(getActivity(), null);
        content.initShelf();
        bookMenu = content.shelfMenu;
        content.onShow();
        getActivity().registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_BOOK"));
        return content.getRootView();
    }

    @Override
    public void onResume() {
        // content stays null until onCreateView() has run, hence the check here.
        if (content != null) {
            content.onShow();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No null check: onCreateView() must have built content first.
        content.unregisterShelfReceiver();
        getActivity().unregisterReceiver(downloadReceiver);
    }
}
