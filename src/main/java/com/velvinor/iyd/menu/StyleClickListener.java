/*
 * Click handler for a background-style button. For indices 0 to 9 it applies a preset through
 * ReaderStyleHelper, copies the resulting bitmap and colors into AppSettings and remembers the
 * index. It then refreshes the style buttons, recomputes the shadow color and redraws the book
 * view.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.AppSettings;

class StyleClickListener implements View.OnClickListener {
    final BackgroundMenu host;

    private int buttonIndex;

    public StyleClickListener(BackgroundMenu host, int buttonId) {
        this.host = host;
        this.buttonIndex = 0;
        this.buttonIndex = buttonId;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = host.getActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);

        if ( buttonIndex >= 0 && buttonIndex <= 9 ) {
            // If the preset cannot be applied and the index is 9, the custom background fragment
            // opens instead; other indices fall straight through to the refresh.
            if ( ReaderStyleHelper.applyPresetStyle(host.getActivity(), buttonIndex, true) ) {
                AppSettings.coverBitmap = ReaderStyleHelper.bgBitmap;
                AppSettings.colorPanel = ReaderStyleHelper.bgColor;
                AppSettings.colorBlack = ReaderStyleHelper.fontColor;
                AppSettings.colorText = AppSettings.colorBlack;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("buttonSelectedIndex", buttonIndex);
                // commit writes the index synchronously under buttonSelectedIndex in the
                // customstyle preferences.
                editor.commit();
            } else if ( 9 == buttonIndex ) {
                host.showCustomBgFragment();
            }
        }
        host.refreshStyleButtons();
        // Runs on every click: the shadow keeps the RGB of colorBlack and forces its alpha byte to
        // 0x62, so 0xFF112233 becomes 0x62112233.
        AppSettings.colorShadow = AppSettings.colorBlack & 0xffffff;
        AppSettings.colorShadow |= 0x62000000;
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.refreshPages(true);
            ReaderActivity.bookView.postInvalidate();
        }
    }
}
