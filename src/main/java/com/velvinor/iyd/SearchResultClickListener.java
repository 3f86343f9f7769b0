/*
 * Jumps the reader to a tapped search hit: it records the row, highlights the last keyword in
 * green, reopens the current book at the hit's offset, and closes the search screen.
 */
package com.velvinor.iyd;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.service.shelf.SearchResult;
import cn.velvinor.service.shelf.TextSearcher;

import com.velvinor.readeriyd.BookItem;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final TxtReaderSearch searchScreen;

    SearchResultClickListener(TxtReaderSearch txtReaderSearch) {
        this.searchScreen = txtReaderSearch;
    }

    @Override
    public void onItemClick(AdapterView adapterViewParent, View view, int index, long id) {
        TxtReaderSearch.selectedPosition = index;
        ReaderActivity.bookView.setSelection(TxtReaderSearch.lastKeyword, Color.parseColor("#00FF00"));

        BookItem item = ReaderActivity.bookView.getCurrentBook();
        // The adapter position indexes TextSearcher.results directly, so rows must stay in result
        // order; the offset goes into downloadedBytes of the item passed to openBook.
        item.downloadedBytes = ((SearchResult) TextSearcher.results.get(index)).offset;
        ReaderActivity.bookView.openBook(item);
        this.searchScreen.finish();
    }
}
