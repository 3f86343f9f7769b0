/*
 * Handles a tap on a row of the font list by either downloading that row's font or applying it to
 * the open book. It first records the row's progress label and position on the shared menu, so a
 * later download callback can find the row to update. It then picks a branch from whether that
 * label is visible.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.menu.FontMenu;

import com.velvinor.iyd.ReaderActivity;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

class FontItemClickListener implements AdapterView.OnItemClickListener {
    final ReaderFontMenu menu;

    FontItemClickListener(ReaderFontMenu readerFontMenu) {
        this.menu = readerFontMenu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.menu.progressText = (TextView) view.findViewById(R.id.btn_download);
        // pendingIndex is stored before either branch runs, so FontUpdateTask can later read which
        // row a finished download belongs to.
        this.menu.pendingIndex = position;
        String url = "";
        // A null list or a position past its end leaves url at its initial value instead of
        // throwing.
        if (!(this.menu.fontItems == null || position >= this.menu.fontItems.size())) {
            url = ((MenuItem) this.menu.fontItems.get(position)).url;
        }
        // A visible progress label means the font cannot be applied yet, so it is downloaded.
        if (this.menu.progressText.getVisibility() == View.VISIBLE) {
            if (BookPaths.isNetworkAvailable()) {
                this.menu.downloader.postPage(url, BookApiParams.buildTaggedParams(""), 999);
            } else {
                ToastHelper.makeText(this.menu.getActivity(), R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The URL is saved before it is applied to the book view. The adapter refresh
            // afterwards redraws the rows to match the new choice.
            FontMenu.saveFontUrl(url);
            if (ReaderActivity.bookView != null) {
                ReaderActivity.bookView.setFont(url);
                // The pages are laid out again before postInvalidate so the next draw shows
                // text in the new font.
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.postInvalidate();
            }
            if (this.menu.fontAdapter != null) {
                this.menu.fontAdapter.notifyDataSetChanged();
            }
        }
    }
}
