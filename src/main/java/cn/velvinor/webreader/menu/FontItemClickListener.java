/*
 * Applies a font, or starts its download, when a row in the font list is tapped, using the
 * visibility of the row's tip to tell the two cases apart.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;

/**
 * Click listener for font list items
 */
class FontItemClickListener implements AdapterView.OnItemClickListener {
    final FontMenu owner;

    FontItemClickListener(FontMenu fontMenu) {
        owner = fontMenu;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int itemIndex, long itemId) {
        // The tapped row's tip view and index are stored on FontMenu so that the download
        // Runnables later update this same row.
        owner.downloadProgressText = (TextView) view
                .findViewById(R.id.font_tip_tv);
        owner.selectedFontIndex = itemIndex;
        FontItem item = (FontItem) owner.fontItems.get(itemIndex);
        String itemPath = item.fontPath;
        // FontListAdapter shows the tip only for http paths, so a hidden tip means a local path.
        // That path can be saved and applied at once by reloading the reader.
        if (owner.downloadProgressText.getVisibility() != View.VISIBLE) {
            FontMenu.saveFontUrl(itemPath);
            ReadingJoyApp.webReader.readerView.reload();
            owner.fontAdapter.notifyDataSetChanged();
        } else {
            if (!BookPaths.isNetworkAvailable()) {
                ToastHelper.makeText(owner.getActivity(),
                        R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                owner.downloader.postPage(itemPath, BookApiParams
                        .buildTaggedParams(""), 999);
            }
        }

    }
}
