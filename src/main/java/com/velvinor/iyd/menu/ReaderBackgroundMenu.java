/*
 * Builds the reader's custom background menu and holds the state its listeners share. createView
 * applies preset style 9 when ReaderStyleHelper accepts it. loadStyle then snapshots the live
 * AppSettings style and the stored selection so that ApplyStyleClickListener can write them back.
 * The soften slider stores "softenPercent" and reapplies a picture background, and the picture
 * button asks the host to pick an image. Per-style settings live in the "customstyle" preferences,
 * with keys ending in the static styleIndex.
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.XSeekBar;
import cn.velvinor.webreader.menu.BaseMenu;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.user.BitmapUtils;
import com.miverel.sunshinereader.logo.BookPaths;

public class ReaderBackgroundMenu extends BaseMenu {
   private View rootView;
   /**
    * Set in createView and cleared in onDestroy, so it is either the menu whose view was created
    * last or null.
    */
   public static ReaderBackgroundMenu instance = null;
   /**
    * Snapshot fields, filled by loadStyle and read back by ApplyStyleClickListener.
    */
   Bitmap savedBgBitmap;
   int savedBgColor;
   int savedFontColor;
   int savedThemeColor;
   int savedAppliedIndex;
   int savedButtonIndex;
   boolean savedIsPicBg;
   /**
    * Suffix of the per-style preference keys; loadStyle sets it and ApplyStyleClickListener copies
    * it into appliedStyleIndex.
    */
   public static int styleIndex = 0;
   public static int appliedStyleIndex = 0;
   /**
    * Picture path for the current style, loaded by refreshButtons and decoded by
    * applyCustomBackground, so refreshButtons has to run first.
    */
   public static String bgPicPath = null;
   public static String bgDir = BookPaths.coverBgDir;
   /**
    * Built once from bgDir when the class loads, one file name for each index from 0 to 4.
    */
   public static String customBgPath0 = bgDir + "custom_bg_reader_0.png";
   public static String customBgPath1 = bgDir + "custom_bg_reader_1.png";
   public static String customBgPath2 = bgDir + "custom_bg_reader_2.png";
   public static String customBgPath3 = bgDir + "custom_bg_reader_3.png";
   public static String customBgPath4 = bgDir + "custom_bg_reader_4.png";
   /**
    * Soften value captured when loadStyle runs, which SoftenResetClickListener puts back.
    */
   static int savedSoftenPercent = 0;


   @Override
   public View createView() {
      // instance is set even when there is no host and null is returned.
      instance = this;
      if(this.getHostActivity() == null) {
         return null;
      } else {
         this.rootView = this.getHostActivity().getLayoutInflater().inflate(R.layout.txtreader_menu_custombg, (ViewGroup)null);
         // Opened through ReaderActivity.activity; preferences of the same name are shared across
         // an app's contexts, so this is the same "customstyle" file used elsewhere.
         SharedPreferences settings = ReaderActivity.activity.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
         // When preset 9 applies, its bitmap and colors become the live style, the text color
         // follows the font color, and button index 9 is stored.
         if(ReaderStyleHelper.applyPresetStyle(this.getHostActivity(), 9, true)) {
            AppSettings.coverBitmap = ReaderStyleHelper.bgBitmap;
            AppSettings.colorPanel = ReaderStyleHelper.bgColor;
            AppSettings.colorBlack = ReaderStyleHelper.fontColor;
            AppSettings.colorText = AppSettings.colorBlack;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("buttonSelectedIndex", 9);
            editor.commit();
            if(ReaderActivity.bookView != null) {
               ReaderActivity.bookView.refreshPages(true);
               ReaderActivity.bookView.postInvalidate();
            }
         }

         // Runs after the preset, so the snapshot, and therefore what the save button restores,
         // already includes it.
         this.loadStyle(0);
         this.rootView.setOnTouchListener(new MenuTouchDismissListener(this));
         return this.rootView;
      }
   }

   @Override
   public void onDestroy() {
      instance = null;
      super.onDestroy();
   }

   private void loadStyle(int index) {
      // Read before initSoftenControls, so the reset button returns to the value from when the
      // menu opened.
      savedSoftenPercent = this.getSoftenPercent();
      // Must be set before initSoftenControls, whose refreshButtons call builds its keys from it.
      styleIndex = index;
      ImageButton bgButton = (ImageButton)this.rootView.findViewById(R.id.imagebutton_01);
      bgButton.setOnClickListener(new PickImageClickListener(this));
      Button btnSave = (Button)this.rootView.findViewById(R.id.settings_reset);
      btnSave.setOnClickListener(new ApplyStyleClickListener(this));
      this.initSoftenControls();
      this.savedBgBitmap = AppSettings.coverBitmap;
      this.savedBgColor = AppSettings.colorPanel;
      this.savedFontColor = AppSettings.colorBlack;
      this.savedThemeColor = AppSettings.colorText;
      this.savedAppliedIndex = AppSettings.colorShadow;
      SharedPreferences settings = this.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
      // With no stored index the default is BookPaths.densityTier, the same default refreshButtons
      // uses.
      this.savedButtonIndex = settings.getInt("buttonSelectedIndex", BookPaths.densityTier);
      this.savedIsPicBg = settings.getBoolean("isPicBg" + styleIndex, false);
   }

   private void initSoftenControls() {
      final Button btnReset = (Button)this.rootView.findViewById(R.id.button_rouhua);
      final XSeekBar seekBar = (XSeekBar)this.rootView.findViewById(R.id.progress);
      seekBar.setMax(100);
      // Resetting to 0 first means the stored value below is applied as a change from 0; the reset
      // button stays off until a drag ends.
      seekBar.setProgress(0);
      btnReset.setEnabled(false);
      seekBar.setProgress(this.getSoftenPercent());
      seekBar.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, seekBar, btnReset));
      btnReset.setOnClickListener(new SoftenResetClickListener(this, seekBar, btnReset));
      this.refreshButtons();
   }

   private int getSoftenPercent() {
      SharedPreferences settings = this.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
      // Returns 50 until a value has been saved; the slider's range is 0 to 100.
      return settings.getInt("softenPercent", 50);
   }

   void saveSoftenPercent(int value) {
      SharedPreferences settings = this.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putInt("softenPercent", value);
      // commit() writes synchronously, so applyCustomBackground right after sees the new value.
      editor.commit();
   }

   final void applyCustomBackground() {
      SharedPreferences settings = this.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
      // Only a picture background for the current style is redrawn; a null decode leaves the
      // current cover untouched.
      boolean isPicBg = settings.getBoolean("isPicBg" + styleIndex, false);
      if(isPicBg) {
         Bitmap bgBmp = ReaderStyleHelper.decodeBackgroundBitmap(this.getHostActivity(), bgPicPath, true);
         if(bgBmp != null) {
            AppSettings.coverBitmap = bgBmp;
            ReaderActivity.bookView.refreshPages(true);
            ReaderActivity.bookView.postInvalidate();
         }
      }

   }

   public void dismissFragment() {
      if(this.getHostActivity() != null) {
         FragmentManager manager = this.getHostActivity().getSupportFragmentManager();
         Fragment fragment = manager.findFragmentByTag("TxtReaderCustomBg");
         if(fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            // Executing the pending removal now means the fragment is gone before the caller
            // continues, for example before MenuTouchDismissListener pops the back stack.
            manager.executePendingTransactions();
         }

      }
   }

   /**
    * Returns false without a host activity, otherwise whether the "TxtReaderCustomBg" fragment is
    * attached.
    */
   public boolean isFragmentShowing() {
      if(this.getHostActivity() == null) {
         return false;
      } else {
         FragmentManager manager = this.getHostActivity().getSupportFragmentManager();
         Fragment fragment = manager.findFragmentByTag("TxtReaderCustomBg");
         return fragment != null;
      }
   }

   public void refreshButtons() {
      SharedPreferences settings = this.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
      // Indexes 0 to 4 show the picture label on a transparent background; any other index shows
      // AppSettings.colorPanel.
      int destButtonIndex = settings.getInt("buttonSelectedIndex", BookPaths.densityTier);
      ImageButton bgButton = (ImageButton)this.rootView.findViewById(R.id.imagebutton_01);
      boolean isPicBg = settings.getBoolean("isPicBg" + styleIndex, false);
      if(isPicBg) {
         bgPicPath = ReadingJoyApp.iydSys.getString("ReaderStyleBgPicbgPicPath" + styleIndex, (String)null);
         // The last argument is dpToPx(28) squared: at density 2.0 that is 56 * 56 = 3136.
         bgButton.setBackgroundDrawable(new BitmapDrawable(bgButton.getResources(), BitmapUtils.decodeSampledFile(bgPicPath, -1, dpToPx(28.0F) * dpToPx(28.0F))));
      } else {
         bgButton.setBackgroundResource(R.drawable.d2130838267);
      }

      Button fontButton = (Button)this.rootView.findViewById(R.id.buttonleft1);
      // The font button always shows the live AppSettings.colorBlack, not a stored value.
      fontButton.setBackgroundColor(AppSettings.colorBlack);
      Button bgColorButton = (Button)this.rootView.findViewById(R.id.buttonright1);
      if(destButtonIndex == 0 || destButtonIndex == 1 || destButtonIndex == 2 || destButtonIndex == 3 || destButtonIndex == 4) {
         bgColorButton.setBackgroundColor(Color.TRANSPARENT);
         bgColorButton.setText("图片");
      } else {
         bgColorButton.setBackgroundColor(AppSettings.colorPanel);
         bgColorButton.setText("");
      }

   }

   /**
    * Rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. Requires ReaderActivity.activity
    * to be set.
    */
   public static int dpToPx(float dp) {
      float density = ReaderActivity.activity.getResources().getDisplayMetrics().density;
      return (int)(dp * density + 0.5F);
   }

   /**
    * Starts a GET_CONTENT chooser for any image type with request code 22, and the result returns
    * to the host activity's onActivityResult. Any exception, such as when no app handles the
    * intent, is swallowed, so the tap does nothing.
    */
   public void pickImage() {
      try {
         Intent intent = new Intent("android.intent.action.GET_CONTENT", (Uri)null);
         intent.setType("image/*");
         this.getHostActivity().startActivityForResult(intent, 22);
      } catch (Exception ignored) {
      }

   }


}
