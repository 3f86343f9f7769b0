/*
 * Builds the reader's font menu: size preset buttons, a size slider and a list of fonts.
 * createView inflates and themes the panel, then calls refresh, which runs applyTheme. applyTheme
 * calls initViews, so every refresh looks up the views again, rebuilds the font list and rewires
 * each listener. Size buttons 0 to 3 map to ReaderStyleManager presets, index 5 is the custom
 * size, and notifyReader redraws the open book. Download replies for downloader reach
 * FontDownloadHandler.
 */
package com.velvinor.iyd.menu;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.XSeekBar;
import cn.velvinor.webreader.menu.BaseMenu;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.iyd.ReaderStyleManager;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReaderFontMenu extends BaseMenu {
   private View rootView;
   private LinearLayout bottomLayout;
   /**
    * Display names of the first three font list entries, in the order initViews adds them.
    */
   private static final String[] fontNames = new String[]{"系统默认", "方正兰亭黑", "方正新书宋"};
   private TextView sizeLabel;
   Button btnLeft;
   Button btnMidLeft;
   Button btnMid;
   Button btnMidRight;
   private Button btnRight;
   TextView valueText;
   XSeekBar sizeSeekBar;
   private TextView fontLabel;
   LinearLayout fontListLayout;
   private ListView fontListView;
   /**
    * Whole-number font size; refresh and loadFontSize set both fields, and applyTheme uses
    * savedSize as the slider position.
    */
   int currentSize;
   int savedSize;
   private ReaderStyleManager sizeTheme;
   /**
    * ProgressTextUpdater writes download percentages here, but only when this is non-null.
    */
   TextView progressText;
   UserRequest downloader;
   boolean loaded = false;
   /**
    * Static so applyThemeFontSize can use it without a menu; initViews replaces it on each
    * refresh.
    */
   private static ReaderStyleManager fontTheme;
   List fontItems = null;
   ItemListAdapter fontAdapter = null;
   /**
    * The same what value that FontDownloadHandler switches on.
    */
   private final int downloadMessageId = 999;
   int pendingIndex = -1;
   /**
    * A no-argument Handler binds to the looper of the thread that constructs the menu.
    */
   private Handler downloadHandler = new FontDownloadHandler(this);


   @Override
   public View createView() {
      this.sizeTheme = new ReaderStyleManager();
      // Without a host activity there is nothing to inflate, so no view is returned.
      if(this.getHostActivity() == null) {
         return null;
      } else {
         this.rootView = this.getHostActivity().getLayoutInflater().inflate(R.layout.txtreader_menu_font, (ViewGroup)null);
         this.fontLabel = (TextView)this.rootView.findViewById(R.id.text_pageturning);
         this.sizeLabel = (TextView)this.rootView.findViewById(R.id.text_typeface);
         this.bottomLayout = (LinearLayout)this.rootView.findViewById(R.id.font_setting);
         Drawable bgDrawable = ThemeManager.loadDrawable("reader_bottom_popu_bg.png");
         this.bottomLayout.setBackgroundDrawable(bgDrawable);
         // Touches on the bottom panel are consumed here, so they don't reach the root view's
         // listener.
         this.bottomLayout.setOnTouchListener(new ConsumeTouchListener3(this));
         // Runs before the view is returned, because it fills every field the listeners use.
         this.refresh();
         this.rootView.setOnTouchListener(new TouchDismissListener2(this));
         return this.rootView;
      }
   }

   final void refresh() {
      // applyTheme runs first and sets the slider from savedSize as it stands, before the lines
      // below overwrite it.
      this.applyTheme();
      float fontSize = this.getFontSize();
      this.highlightSelected(ReaderSettings.getFontSizeButtonNum());
      // Truncated: a text size of 18.7 becomes 18.
      int sizeInt = (int)fontSize;
      this.currentSize = sizeInt;
      this.savedSize = sizeInt;
   }

   private void applyTheme() {
      int textColor;
      Drawable thumbDrawable;
      // Mode 1 selects the dark text color and the first progress drawable; any other mode selects
      // the light ones.
      if(ReaderSettings.getDayNightMode() == 1) {
         textColor = TxtReaderMenu.DARK_TEXT_COLOR;
         thumbDrawable = this.getHostActivity().getResources().getDrawable(R.drawable.d2130838246);
      } else {
         textColor = TxtReaderMenu.LIGHT_TEXT_COLOR;
         thumbDrawable = this.getHostActivity().getResources().getDrawable(R.drawable.d2130838551);
      }

      // initViews must come first, since it looks up the buttons, labels and slider used below.
      this.initViews();
      Drawable defaultNormal = ThemeManager.loadDrawable("reader_button_left_up.png");
      Drawable defaultPressed = ThemeManager.loadDrawable("reader_button_left_down.png");
      Drawable defaultFocus = ThemeManager.loadDrawable("reader_button_left_down.png");
      // Each button gets a state list built from theme images: left images for the first button
      // and the slider area, middle images for the three middle buttons, right images for the last
      // button.
      Drawable leftStates = DrawableStates.createButtonStates(this.getHostActivity(), defaultNormal, defaultPressed, defaultFocus, (Drawable)null);
      this.btnLeft.setBackgroundDrawable(leftStates);
      Drawable midLeftNormal = ThemeManager.loadDrawable("reader_button_middle_up.png");
      Drawable midLeftPressed = ThemeManager.loadDrawable("reader_button_middle_down.png");
      Drawable midLeftFocus = ThemeManager.loadDrawable("reader_button_middle_down.png");
      Drawable midLeftStates = DrawableStates.createButtonStates(this.getHostActivity(), midLeftNormal, midLeftPressed, midLeftFocus, (Drawable)null);
      this.btnMidLeft.setBackgroundDrawable(midLeftStates);
      Drawable midNormal = ThemeManager.loadDrawable("reader_button_middle_up.png");
      Drawable midPressed = ThemeManager.loadDrawable("reader_button_middle_down.png");
      Drawable midFocus = ThemeManager.loadDrawable("reader_button_middle_down.png");
      Drawable midStates = DrawableStates.createButtonStates(this.getHostActivity(), midNormal, midPressed, midFocus, (Drawable)null);
      this.btnMid.setBackgroundDrawable(midStates);
      Drawable midRightNormal = ThemeManager.loadDrawable("reader_button_middle_up.png");
      Drawable midRightPressed = ThemeManager.loadDrawable("reader_button_middle_down.png");
      Drawable midRightFocus = ThemeManager.loadDrawable("reader_button_middle_down.png");
      Drawable midRightStates = DrawableStates.createButtonStates(this.getHostActivity(), midRightNormal, midRightPressed, midRightFocus, (Drawable)null);
      this.btnMidRight.setBackgroundDrawable(midRightStates);
      Drawable rightNormal = ThemeManager.loadDrawable("reader_button_right_up.png");
      Drawable rightPressed = ThemeManager.loadDrawable("reader_button_right_down.png");
      Drawable rightFocus = ThemeManager.loadDrawable("reader_button_right_down.png");
      Drawable rightStates = DrawableStates.createButtonStates(this.getHostActivity(), rightNormal, rightPressed, rightFocus, (Drawable)null);
      this.btnRight.setBackgroundDrawable(rightStates);
      Drawable listNormal = ThemeManager.loadDrawable("reader_button_left_up.png");
      Drawable listPressed = ThemeManager.loadDrawable("reader_button_left_down.png");
      Drawable listFocus = ThemeManager.loadDrawable("reader_button_left_down.png");
      Drawable listStates = DrawableStates.createButtonStates(this.getHostActivity(), listNormal, listPressed, listFocus, (Drawable)null);
      this.fontListLayout.setBackgroundDrawable(listStates);
      this.btnLeft.setTextColor(textColor);
      this.btnMidLeft.setTextColor(textColor);
      this.btnMid.setTextColor(textColor);
      this.btnMidRight.setTextColor(textColor);
      // The fourth size button is hidden, though it is still themed and wired.
      this.btnMidRight.setVisibility(View.GONE);
      this.btnRight.setTextColor(textColor);
      this.fontLabel.setTextColor(textColor);
      this.sizeLabel.setTextColor(textColor);
      // The new progress drawable takes the old one's bounds so it draws at the same size.
      thumbDrawable.setBounds(this.sizeSeekBar.getProgressDrawable().getBounds());
      this.sizeSeekBar.setProgressDrawable(thumbDrawable);
      Drawable focusDrawable = ThemeManager.loadDrawable("thumb_focus.png");
      Drawable focusFocus = ThemeManager.loadDrawable("thumb_focus.png");
      Drawable thumbFocus = ThemeManager.loadDrawable("thumb_focus.png");
      Drawable thumbFocusStates = DrawableStates.createButtonStates(this.getHostActivity(), focusDrawable, focusFocus, thumbFocus, (Drawable)null);
      this.setSeekBarThumb(this.sizeSeekBar, thumbFocusStates);
      // Resetting to 0 first means the stored size is applied as a change from 0.
      this.sizeSeekBar.setProgress(0);
      int sizePercent = this.savedSize;
      this.sizeSeekBar.setProgress(sizePercent);
      this.sizeSeekBar.setMax(100);
   }

   private void initViews() {
      this.btnLeft = (Button)this.rootView.findViewById(R.id.buttonFontSize1);
      this.btnMidLeft = (Button)this.rootView.findViewById(R.id.buttonFontSize2);
      this.btnMid = (Button)this.rootView.findViewById(R.id.buttonFontSize3);
      this.btnMidRight = (Button)this.rootView.findViewById(R.id.buttonFontSize4);
      this.btnRight = (Button)this.rootView.findViewById(R.id.buttonFontSizeCustom);
      this.fontListView = (ListView)this.rootView.findViewById(R.id.list_font);
      // Day or night text color, chosen as in applyTheme, which sets it again after this returns.
      int textColor = ReaderSettings.getDayNightMode() == 1?TxtReaderMenu.DARK_TEXT_COLOR:TxtReaderMenu.LIGHT_TEXT_COLOR;
      this.btnLeft.setTextColor(textColor);
      this.btnMidLeft.setTextColor(textColor);
      this.btnMid.setTextColor(textColor);
      this.btnMidRight.setTextColor(textColor);
      this.btnRight.setTextColor(textColor);
      this.valueText = (TextView)this.rootView.findViewById(R.id.seekBarValue);
      this.sizeSeekBar = (XSeekBar)this.rootView.findViewById(R.id.seekForFontSize);
      this.fontListLayout = (LinearLayout)this.rootView.findViewById(R.id.seekBarLinear);
      // A new request object and style manager are created on every refresh, and both requests use
      // the same downloadHandler.
      this.downloader = new UserRequest(this.getHostActivity(), this.downloadHandler);
      fontTheme = new ReaderStyleManager();
      if(this.fontItems != null) {
         // The old list is emptied before it is replaced, so an adapter still holding it sees no
         // items.
         this.fontItems.clear();
         this.fontItems = null;
      }

      this.fontItems = new ArrayList();
      MenuItem systemDefaultItem = new MenuItem(this);
      systemDefaultItem.title = fontNames[0];
      systemDefaultItem.url = "";
      this.fontItems.add(systemDefaultItem);
      // Use the local font file when present, otherwise its download address
      MenuItem fzlthItem = new MenuItem(this);
      fzlthItem.title = fontNames[1];
      File fzlthFile = new File(BookPaths.fontDownloadDir + "fzlth.TTF");
      if(fzlthFile.exists()) {
         fzlthItem.url = BookPaths.fontDownloadDir + "fzlth.TTF";
      } else {
         fzlthItem.url = "http://fonts.example/mobile/reader/bs/getFont?fontid=3";
      }

      this.fontItems.add(fzlthItem);
      MenuItem fzstItem = new MenuItem(this);
      fzstItem.title = fontNames[2];
      File fzstFile = new File(BookPaths.fontDownloadDir + "fzst_GBK.ttf");
      if(fzstFile.exists()) {
         fzstItem.url = BookPaths.fontDownloadDir + "fzst_GBK.ttf";
      } else {
         fzstItem.url = "http://fonts.example/mobile/reader/bs/getFont?fontid=2";
      }

      this.fontItems.add(fzstItem);
      File fontDir = new File(BookPaths.fontDir);
      // listFiles returns null when the directory is missing or unreadable, which leaves only the
      // three built-in entries.
      File[] fontFiles = fontDir.listFiles();
      if(fontFiles != null) {
         for(int i = 0; i < fontFiles.length; ++i) {
            // The suffix check ignores case, so "a.TTF" is listed; directories are skipped, and
            // entries keep the order listFiles returns, which is unsorted.
            if(fontFiles[i].isFile() && fontFiles[i].getPath().toLowerCase().endsWith(".ttf")) {
               MenuItem customFontItem = new MenuItem(this);
               customFontItem.title = fontFiles[i].getName();
               customFontItem.url = fontFiles[i].getPath();
               this.fontItems.add(customFontItem);
            }
         }
      }

      this.fontAdapter = new ItemListAdapter(this, this.fontItems);
      this.fontListView.setAdapter(this.fontAdapter);
      this.fontListView.setOnItemClickListener(new FontItemClickListener(this));
      this.btnLeft.setOnClickListener(new FirstOptionClickListener(this));
      this.btnMidLeft.setOnClickListener(new SecondOptionClickListener(this));
      this.btnMid.setOnClickListener(new ThirdOptionClickListener(this));
      this.btnMidRight.setOnClickListener(new FourthOptionClickListener(this));
      this.btnRight.setOnClickListener(new TogglePanelClickListener(this));
      this.sizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
   }

   final void notifyReader() {
      if(ReaderActivity.bookView != null) {
         ReaderActivity.bookView.refreshPages(true);
         ReaderActivity.bookView.postInvalidate();
      }

   }

   private void setSeekBarThumb(XSeekBar seekBar, Drawable thumbDrawable) {
      // Below API 14 the slider keeps its existing thumb.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         // The new thumb is centred in the bounds of the static XSeekBar.thumb, with a negative
         // top clamped to 0. For bounds left 10, top 0, right 50 and bottom 40 and a 20 x 20
         // drawable, left is (10 + 50 - 20) / 2 = 20 and top is (0 + 40 - 20) / 2 = 10, giving
         // Rect(20, 10, 40, 30).
         Rect bounds = XSeekBar.thumb.getBounds();
         if(bounds.top < 0) {
            bounds.top = 0;
         }

         int thumbWidth = thumbDrawable.getIntrinsicWidth();
         int thumbHeight = thumbDrawable.getIntrinsicHeight();
         int left = (bounds.left + bounds.right - thumbWidth) / 2;
         int top = (bounds.top + bounds.bottom - thumbHeight) / 2;
         Rect newBounds = new Rect(left, top, left + thumbWidth, top + thumbHeight);
         thumbDrawable.setBounds(newBounds);
         seekBar.setThumb(thumbDrawable);
         seekBar.setThumbOffset(0);
      }

   }

   /**
    * Reapplies the stored size choice without a menu instance. Buttons 0 to 3 apply their preset
    * and ignore size, button 5 stores size as the text size, and 4 or any other value changes
    * nothing. fontTheme is created on first use.
    */
   public static void applyThemeFontSize(float size) {
      if(fontTheme == null) {
         fontTheme = new ReaderStyleManager();
      }

      switch(ReaderSettings.getFontSizeButtonNum()) {
      case 0:
         fontTheme.applyDefaultStyle();
         break;
      case 1:
         fontTheme.applySecondStyle();
         break;
      case 2:
         fontTheme.applyThirdStyle();
         break;
      case 3:
         fontTheme.applyFourthStyle();
         break;
      case 4:
      default:
         break;
      case 5:
         ReaderSettings.setTextSize(size);
      }

   }

   void highlightSelected(int index) {
      // All five buttons are cleared first so at most one stays selected; 4 or an unknown index
      // leaves none selected.
      this.btnLeft.setSelected(false);
      this.btnMidLeft.setSelected(false);
      this.btnMid.setSelected(false);
      this.btnMidRight.setSelected(false);
      this.btnRight.setSelected(false);
      switch(index) {
      case 0:
         this.btnLeft.setSelected(true);
         break;
      case 1:
         this.btnMidLeft.setSelected(true);
         break;
      case 2:
         this.btnMid.setSelected(true);
         break;
      case 3:
         this.btnMidRight.setSelected(true);
         break;
      case 4:
      default:
         break;
      case 5:
         this.btnRight.setSelected(true);
      }

   }

   /**
    * Highlights the button, stores the choice, loads the preset size into the fields, applies the
    * preset style and redraws, in that order. fontTheme must already exist, which initViews
    * ensures. Indexes outside 0 to 3 skip the size and style steps.
    */
   void setFontIndex(int index) {
      this.highlightSelected(index);
      ReaderSettings.setFontSizeButtonNum(index);
      this.loadFontSize(index);
      switch(index) {
      case 0:
         fontTheme.applyDefaultStyle();
         break;
      case 1:
         fontTheme.applySecondStyle();
         break;
      case 2:
         fontTheme.applyThirdStyle();
         break;
      case 3:
         fontTheme.applyFourthStyle();
      }

      this.notifyReader();
   }

   private void loadFontSize(int index) {
      // Only presets 0 to 3 have a size here; for example, if getStyleValue(2) returns 20.0, both
      // fields become 20.
      if(index >= 0 && index <= 3) {
         this.sizeTheme = new ReaderStyleManager();
         float sizeValue = this.sizeTheme.getStyleValue(index);
         this.currentSize = (int)sizeValue;
         this.savedSize = this.currentSize;
      }

   }

   public void dismissFragment() {
      // Requires a host activity; the removal is executed at once, so the "TxtReaderFont" fragment
      // is gone when this returns.
      FragmentManager manager = this.getHostActivity().getSupportFragmentManager();
      Fragment frag = manager.findFragmentByTag("TxtReaderFont");
      if(frag != null) {
         FragmentTransaction transaction = manager.beginTransaction();
         transaction.remove(frag);
         transaction.commitAllowingStateLoss();
         manager.executePendingTransactions();
      }

   }

   /**
    * Requires a host activity; returns true while the "TxtReaderFont" fragment is attached.
    */
   public boolean isFragmentShowing() {
      FragmentManager manager = this.getHostActivity().getSupportFragmentManager();
      Fragment frag = manager.findFragmentByTag("TxtReaderFont");
      return frag != null;
   }

   /**
    * Reads the current text size from ReaderSettings; refresh truncates it to an int.
    */
   public float getFontSize() {
      float fontSize = ReaderSettings.getTextSizeValue();
      return fontSize;
   }

   public void setFontSize(float size) {
      ReaderSettings.setTextSize(size);
   }


}
