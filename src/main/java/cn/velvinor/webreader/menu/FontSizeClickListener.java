/*
 * When a size button is tapped, applies one of the preset text sizes or opens the slider. The
 * index is saved and highlighted first, and the size is then applied according to mode.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.webreader.menu.base.StyleConfig;

/**
 * Click listener for font size buttons
 */
class FontSizeClickListener implements View.OnClickListener {
    final FontMenu owner;

    FontSizeClickListener(FontMenu fontMenu) {
        owner = fontMenu;
    }

    @Override
    public void onClick(View view) {
        int action = view.getId();
        if (action == R.id.font_size_1) {
            owner.saveFontSizeIndex(0);
            owner.highlightSizeButton(0);
            // Reader mode also saves the matching style, and it passes the style's font size
            // unscaled because applyTextZoom scales it.
            if (owner.mode == 0) {
                ReaderStyleMenu.saveStyle(StyleConfig
                        .getSmallStyle(false));
                owner.applyTextZoom(StyleConfig.getSmallStyle(false).fontSize);
            } else {
                // Note mode uses fixed sizes stored as given: 11.25, 14.5, 18.75, 8 and 22 for
                // buttons 1 to 5.
                owner.applyTextZoom(11.25F);
            }
        } else if (action == R.id.font_size_2) {
            owner.saveFontSizeIndex(1);
            owner.highlightSizeButton(1);
            if (owner.mode == 0) {
                ReaderStyleMenu.saveStyle(StyleConfig
                        .getMediumStyle(false));
                owner.applyTextZoom(StyleConfig.getMediumStyle(false).fontSize);
            } else {
                owner.applyTextZoom(14.5F);
            }
        } else if (action == R.id.font_size_3) {
            owner.saveFontSizeIndex(2);
            owner.highlightSizeButton(2);
            if (owner.mode == 0) {
                ReaderStyleMenu.saveStyle(StyleConfig
                        .getLargeStyle(false));
                owner.applyTextZoom(StyleConfig.getLargeStyle(false).fontSize);
            } else {
                owner.applyTextZoom(18.75F);
            }
        } else if (action == R.id.font_size_4) {
            owner.saveFontSizeIndex(3);
            owner.highlightSizeButton(3);
            // Buttons 4 and 5 apply a size only in note mode; in reader mode they just record and
            // highlight the index.
            if (owner.mode != 0) {
                owner.applyTextZoom(8.0F);
            }
        } else if (action == R.id.font_size_5) {
            owner.saveFontSizeIndex(4);
            owner.highlightSizeButton(4);
            if (owner.mode != 0) {
                owner.applyTextZoom(22.0F);
            }
        } else if (action == R.id.font_size_6) {
            owner.saveFontSizeIndex(5);
            owner.highlightSizeButton(5);
            // The seek bar is synced after the toggle so that it shows the stored size of the
            // current mode.
            owner.toggleSizePanel();
            owner.sizeSeekBar.setProgress(owner.zoomToProgress(owner.getSavedTextZoom()));
        }
    }
}
