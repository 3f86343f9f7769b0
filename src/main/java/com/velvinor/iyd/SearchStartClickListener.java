/*
 * Starts a text search from the typed keyword, resetting the selected row to 0 and handing the
 * results to the SearchResultHandler it was built with.
 */
package com.velvinor.iyd;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.service.shelf.TextSearcher;
import cn.velvinor.ui.ToastHelper;

/**
 * 搜索按钮点击监听器
 * 触发搜索操作
 */
class SearchStartClickListener implements View.OnClickListener {
    final TxtReaderSearch searchScreen;
    final SearchResultHandler handler;

    SearchStartClickListener(TxtReaderSearch txtReaderSearch, SearchResultHandler searchResultHandler) {
        this.searchScreen = txtReaderSearch;
        this.handler = searchResultHandler;
    }

    @Override
    public void onClick(View v) {
        TxtReaderSearch.selectedPosition = 0;
        // The trimmed keyword is stored in the static lastKeyword before it is checked, so an
        // empty entry still replaces the previous keyword.
        TxtReaderSearch.lastKeyword = this.searchScreen.keywordInput.getEditableText().toString().trim();
        // Blank input shows a long toast and returns without searching.
        if (TxtReaderSearch.lastKeyword.equals("")) {
            ToastHelper.makeText(this.searchScreen, "\u641c\u7d22\u5173\u952e\u8bcd\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
            return;
        }
        this.searchScreen.showLoading();
        this.searchScreen.showMessage("");
        TextSearcher.startSearch(this.searchScreen.searchMode, TxtReaderSearch.lastKeyword, this.handler);
    }
}
