/*
 * Commits the background style edit held by a ReaderBackgroundMenu when its save button is tapped.
 * It pushes any pending picker colors and writes the menu's snapshot back into AppSettings. It
 * then stores the selection in the "customstyle" preferences under the current styleIndex,
 * refreshes the menu buttons and redraws the open book.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.AppSettings;

class ApplyStyleClickListener implements View.OnClickListener {

   final ReaderBackgroundMenu menu;


   @Override
   public void onClick(View v) {
      // The picker runs before the snapshot is written back, so if it sets any of the five
      // AppSettings fields below, the snapshot values replace its values.
      if(TxtColorPickerView.instance != null) {
         TxtColorPickerView.instance.applyColors();
      }

      // Restore the style values saved when the menu was opened
      AppSettings.coverBitmap = this.menu.savedBgBitmap;
      AppSettings.colorPanel = this.menu.savedBgColor;
      AppSettings.colorBlack = this.menu.savedFontColor;
      AppSettings.colorText = this.menu.savedThemeColor;
      AppSettings.colorShadow = this.menu.savedAppliedIndex;
      // The settings are kept per style: with styleIndex 2 the keys are "isPicBg2" and
      // "fontColor2".
      SharedPreferences settings = this.menu.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putInt("buttonSelectedIndex", this.menu.savedButtonIndex);
      editor.putBoolean("isPicBg" + ReaderBackgroundMenu.styleIndex, this.menu.savedIsPicBg);
      editor.putInt("fontColor" + ReaderBackgroundMenu.styleIndex, AppSettings.colorBlack);
      // commit() writes synchronously, so refreshButtons below already reads the new
      // buttonSelectedIndex and isPicBg values.
      editor.commit();
      ReaderBackgroundMenu.appliedStyleIndex = ReaderBackgroundMenu.styleIndex;
      this.menu.refreshButtons();
      AppSettings.pageTurnMode = 0;
      // bookView is static and may be null, so the redraw happens only when it is set.
      if(ReaderActivity.bookView != null) {
         ReaderActivity.bookView.refreshPages(true);
         ReaderActivity.bookView.postInvalidate();
      }

   }

   ApplyStyleClickListener(ReaderBackgroundMenu menu) {
      this.menu = menu;
   }
}
