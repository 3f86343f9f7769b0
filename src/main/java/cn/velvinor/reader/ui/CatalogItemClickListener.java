/*
 * Handles taps on the flat chapter catalog. It moves the reader to the tapped chapter by setting
 * the current book's read position to that chapter's offset, then closes the catalog screen.
 */
package cn.velvinor.reader.ui;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.readeriyd.ChapterEntry;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListView owner;

    CatalogItemClickListener(ChapterListView chapterListView) {
        owner = chapterListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
            long l) {

        // Index 0 is the header row that ChapterListView adds to the list, so chapter N sits at
        // index N+1. Both index 0 and index 1 map to chapter 0.
        int position = index < 1 ? 0 : index - 1;

        if (owner.activity == null) {
            return;
        }
        if (owner.chapters != null && ReaderActivity.bookView != null) {
            // Taps past the end of the chapter list are ignored.
            if (position < owner.chapters.size()) {
                BookItem book = ReaderActivity.bookView.getCurrentBook();
                book.downloadedBytes = ((ChapterEntry) owner.chapters.get(position)).offset;
                ReaderActivity.bookView.setBookInfo(book, false);
                owner.activity.finish();
            }
        }
    }
}
