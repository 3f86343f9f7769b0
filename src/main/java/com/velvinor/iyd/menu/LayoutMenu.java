/*
 * Builds and runs the reader's layout menu: createView inflates the panel, binds every control,
 * wires click and seek bar listeners and fills the controls from stored settings. Static getters
 * and setters wrap storage, with visibility flags in ReadingJoyApp.iydSys and spacing and margins
 * in ReaderSettings. The package's listener classes call back into the package-private views and
 * the on...Changed methods, which mark the style as custom, persist the value and re-lay out the
 * open book. applyLayoutStyle resets everything to a preset, and dismissLayoutFragment closes the
 * menu. createView must run before any method touching the views.
 */
package com.velvinor.iyd.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.BaseMenu;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.menu.base.StyleConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderOverlay;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.AppSettings;

public class LayoutMenu extends BaseMenu
{
  /**
   * Frames around the three toggles and the expand row; clicking one acts like clicking the button
   * inside it.
   */
  private FrameLayout headerToggleArea;
  private FrameLayout footerToggleArea;
  private FrameLayout statusToggleArea;
  private LinearLayout collapseArea;
  /**
   * Package-private so the listener classes here can read and change these views; all stay null
   * until createView runs.
   */
  LinearLayout panel;
  ScrollView scrollView;
  ImageButton headerToggle;
  ImageButton footerToggle;
  ImageButton statusToggle;
  ImageButton collapseButton;
  private Button styleButton;
  private ImageButton lineSpacingDecrease;
  private ImageButton paragraphSpacingDecrease;
  private ImageButton letterSpacingDecrease;
  private ImageButton topMarginDecrease;
  private ImageButton bottomMarginDecrease;
  private ImageButton horizontalMarginDecrease;
  private ImageButton lineSpacingIncrease;
  private ImageButton paragraphSpacingIncrease;
  private ImageButton letterSpacingIncrease;
  private ImageButton topMarginIncrease;
  private ImageButton bottomMarginIncrease;
  private ImageButton horizontalMarginIncrease;
  private TextView styleLabel1;
  private TextView styleLabel2;
  private TextView styleLabel3;
  private TextView styleLabel4;
  TextView lineSpacingLabel;
  TextView paragraphSpacingLabel;
  TextView letterSpacingLabel;
  TextView topMarginLabel;
  TextView bottomMarginLabel;
  TextView horizontalMarginLabel;
  SeekBar lineSpacingBar;
  SeekBar paragraphSpacingBar;
  SeekBar letterSpacingBar;
  SeekBar topMarginBar;
  SeekBar bottomMarginBar;
  SeekBar horizontalMarginBar;

  /**
   * Visibility flags live in ReadingJoyApp.iydSys under these keys; with nothing stored, header
   * and footer default to shown and the status bar to hidden.
   */
  public static boolean isHeaderShown()
  {
    return ReadingJoyApp.iydSys.getBoolean("LayoutStyleHeader", true);
  }

  public static boolean isFooterShown()
  {
    return ReadingJoyApp.iydSys.getBoolean("LayoutStyleFooter", true);
  }

  public static boolean isStatusShown()
  {
    return ReadingJoyApp.iydSys.getBoolean("LayoutStyleStatus", false);
  }

  /**
   * Spacing and margin accessors delegate to ReaderSettings; the menu keeps no copy, so
   * updateSeekBars refills the bars from here.
   */
  public static int getLineSpacing()
  {
    return ReaderSettings.getLineSpace();
  }

  public static int getParagraphSpacing()
  {
    return ReaderSettings.getParaSpace();
  }

  public static int getLetterSpacing()
  {
    return ReaderSettings.getCharSpace();
  }

  public static int getTopMargin()
  {
    return ReaderSettings.getTopBlank();
  }

  public static int getBottomMargin()
  {
    return ReaderSettings.getBottomBlank();
  }

  /**
   * The horizontal margin is stored as the left blank; no separate right value is written here.
   */
  public static int getHorizontalMargin()
  {
    return ReaderSettings.getLeftBlank();
  }

  /**
   * Mode 1 gives gray labels and a color state list for the style button, so its text color can
   * follow its state; any other mode gives white throughout. Needs the labels bound, so createView
   * calls it last among the setup steps.
   */
  private void applyTextColors()
  {
    if (WebReaderActivity.getDayNightMode() == 1)
    {
      this.styleLabel1.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.styleLabel2.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.styleLabel3.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.styleLabel4.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.lineSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.paragraphSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.letterSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.topMarginLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.bottomMarginLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.horizontalMarginLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
      this.styleButton.setTextColor(getHostActivity().getResources().getColorStateList(cn.velvinor.app.R.color.menu_item_text_color));
      return;
    }
    this.styleLabel1.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.styleLabel2.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.styleLabel3.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.styleLabel4.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.lineSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.paragraphSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.letterSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.topMarginLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.bottomMarginLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.horizontalMarginLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
    this.styleButton.setTextColor(ReaderMenuFragment.TEXT_WHITE);
  }

  /**
   * Copies the stored flags onto the toggles' selected state, which ButtonClickListener later
   * reads to decide which way to flip.
   */
  private void syncToggleStates()
  {
    if (isHeaderShown())
      this.headerToggle.setSelected(true);
    else
      this.headerToggle.setSelected(false);
    if (isFooterShown())
      this.footerToggle.setSelected(true);
    else
      this.footerToggle.setSelected(false);
    if (isStatusShown())
      this.statusToggle.setSelected(true);
    else
      this.statusToggle.setSelected(false);
  }

  /**
   * Writes each label before moving its bar; setProgress also fires the label listeners but never
   * their save path, so refilling from storage stores nothing again.
   */
  private void updateSeekBars()
  {
    int i = getLineSpacing();
    this.lineSpacingLabel.setText("行间距  " + i + "/100");
    this.lineSpacingBar.setProgress(i);
    int j = getParagraphSpacing();
    this.paragraphSpacingLabel.setText("段间距  " + j + "/100");
    this.paragraphSpacingBar.setProgress(j);
    int k = getLetterSpacing();
    this.letterSpacingLabel.setText("字间距  " + k + "/100");
    this.letterSpacingBar.setProgress(k);
    int m = getTopMargin();
    this.topMarginLabel.setText("上边距  " + m + "/100");
    this.topMarginBar.setProgress(m);
    int n = getBottomMargin();
    this.bottomMarginLabel.setText("下边距  " + n + "/100");
    this.bottomMarginBar.setProgress(n);
    int horizontalMargin = getHorizontalMargin();
    this.horizontalMarginLabel.setText("左右边距  " + horizontalMargin + "/100");
    this.horizontalMarginBar.setProgress(horizontalMargin);
  }

  /**
   * Does nothing when no book view exists. Spacing and margins move text, so the pages are laid
   * out again before the redraw is posted. postInvalidate may be called from any thread.
   */
  private static void refreshReader()
  {
    if (ReaderActivity.bookView != null)
    {
      ReaderActivity.bookView.refreshPages(true);
      ReaderActivity.bookView.postInvalidate();
    }
  }

  /**
   * Hiding the header turns full-screen mode on. That changes the text area, so the pages are
   * laid out again as well as redrawn.
   */
  final void applyHeaderVisibility()
  {
    // The flag is read back from storage, so setHeaderShown must run first; ButtonClickListener
    // and applyLayoutStyle both do so.
    AppSettings.fullScreen = !isHeaderShown();
    if (ReaderActivity.bookView != null)
    {
      ReaderActivity.bookView.refreshPages(true);
      ReaderActivity.bookView.postInvalidate();
    }
  }

  final void applyFooterVisibility()
  {
    // Only the overlay flag and a redraw; unlike the header, pages are not laid out again.
    ReaderOverlay.showProgress = isFooterShown();
    if (ReaderActivity.bookView != null)
      ReaderActivity.bookView.postInvalidate();
  }

  /**
   * Acts on the window of ReaderActivity.activity rather than the menu's host activity, and like
   * the other apply methods reads its flag from storage.
   */
  final void applyStatusVisibility()
  {
    // FLAG_FORCE_NOT_FULLSCREEN forces the system status bar to show, FLAG_FULLSCREEN hides it
    if (isStatusShown())
    {
      // Both calls use the FLAG_FULLSCREEN mask, so only that bit changes. This call clears it,
      // because FLAG_FORCE_NOT_FULLSCREEN & FLAG_FULLSCREEN is 0, and the call below sets it.
      ReaderActivity.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      return;
    }
    ReaderActivity.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * Used by the style button. Resets header and footer to shown and the status bar to hidden, each
   * persisted, mirrored on its toggle and applied, then stores the preset's six values, refills
   * the seek bars and re-lays out once. The header step already refreshes pages with the old
   * spacing, so the final refreshReader is what shows the new values. The font size number is left
   * to the caller.
   */
  void applyLayoutStyle(StyleConfig style)
  {
    setHeaderShown(true);
    // Toggles are set directly here because they do not read storage on their own.
    this.headerToggle.setSelected(true);
    applyHeaderVisibility();
    setFooterShown(true);
    this.footerToggle.setSelected(true);
    applyFooterVisibility();
    setStatusShown(false);
    this.statusToggle.setSelected(false);
    applyStatusVisibility();
    // Each StyleConfig field feeds the setting named by its call, e.g. paddingSmall becomes line
    // spacing and indent becomes letter spacing; keep this pairing when editing presets.
    setLineSpacing(style.paddingSmall);
    setParagraphSpacing(style.lineSpacing);
    setLetterSpacing(style.indent);
    setTopMargin(style.paddingMedium);
    setBottomMargin(style.paddingLarge);
    setHorizontalMargin(style.paddingTiny);
    // Runs after all six values are stored, since it reads them back.
    updateSeekBars();
    refreshReader();
  }

  public static void setHeaderShown(boolean shown)
  {
    ReadingJoyApp.iydSys.putBoolean("LayoutStyleHeader", shown);
  }

  public static void setFooterShown(boolean shown)
  {
    ReadingJoyApp.iydSys.putBoolean("LayoutStyleFooter", shown);
  }

  public static void setLineSpacing(int spacing)
  {
    ReaderSettings.setLineSpace(spacing);
  }

  public static void setStatusShown(boolean shown)
  {
    ReadingJoyApp.iydSys.putBoolean("LayoutStyleStatus", shown);
  }

  public static void setParagraphSpacing(int spacing)
  {
    ReaderSettings.setParaSpace(spacing);
  }

  public static void setLetterSpacing(int spacing)
  {
    ReaderSettings.setCharSpace(spacing);
  }

  public static void setTopMargin(int margin)
  {
    ReaderSettings.setTopBlank(margin);
  }

  public static void setBottomMargin(int margin)
  {
    ReaderSettings.setBottomBlank(margin);
  }

  public static void setHorizontalMargin(int margin)
  {
    ReaderSettings.setLeftBlank(margin);
  }

  /**
   * Shared by drags and step buttons. Storing 5 marks the layout as custom, which the style
   * button's switch treats like medium. Every call persists and re-lays out pages, which is why
   * the seek bar listeners call it on drag end rather than per tick.
   */
  final void onLineSpacingChanged(int progress)
  {
    ReaderSettings.setFontSizeButtonNum(5);
    setLineSpacing(progress);
    refreshReader();
  }

  final void onParagraphSpacingChanged(int progress)
  {
    ReaderSettings.setFontSizeButtonNum(5);
    setParagraphSpacing(progress);
    refreshReader();
  }

  final void onLetterSpacingChanged(int progress)
  {
    ReaderSettings.setFontSizeButtonNum(5);
    setLetterSpacing(progress);
    refreshReader();
  }

  final void onTopMarginChanged(int progress)
  {
    ReaderSettings.setFontSizeButtonNum(5);
    setTopMargin(progress);
    refreshReader();
  }

  final void onBottomMarginChanged(int progress)
  {
    ReaderSettings.setFontSizeButtonNum(5);
    setBottomMargin(progress);
    refreshReader();
  }

  final void onHorizontalMarginChanged(int progress)
  {
    ReaderSettings.setFontSizeButtonNum(5);
    setHorizontalMargin(progress);
    refreshReader();
  }

  /**
   * No-op without a host activity or when no fragment is tagged ReaderLayout.
   * commitAllowingStateLoss lets removal go ahead even after the activity has saved its state, and
   * executePendingTransactions applies it at once instead of on a later pass.
   */
  public void dismissLayoutFragment()
  {
    if (getHostActivity() != null)
    {
      FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
      Fragment fragment = fragmentManager.findFragmentByTag("ReaderLayout");
      if (fragment != null)
      {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
      }
    }
  }

  @Override
  public View createView()
  {
    // The panel is a child within the inflated tree, so it already has layout params to resize
    // below.
    View view = getHostActivity().getLayoutInflater().inflate(R.layout.menu_layout, null);
    this.scrollView = ((ScrollView)view.findViewById(R.id.menu_scroll_container));
    this.panel = ((LinearLayout)view.findViewById(R.id.slide_panel));
    // Gives the panel a click listener so taps inside it are consumed and never reach the root
    // touch listener that closes the menu.
    this.panel.setOnClickListener(new PanelClickListener(this));
    ViewGroup.LayoutParams layoutParams = this.panel.getLayoutParams();
    // Two thirds of the display height, e.g. 1920 px gives 1280 px; the expand branch sets the
    // same value.
    layoutParams.height = (2 * getHostActivity().getWindowManager().getDefaultDisplay().getHeight() / 3);
    this.panel.setLayoutParams(layoutParams);
    this.headerToggleArea = ((FrameLayout)view.findViewById(R.id.layout_header));
    this.footerToggleArea = ((FrameLayout)view.findViewById(R.id.layout_footer));
    this.statusToggleArea = ((FrameLayout)view.findViewById(R.id.layout_status));
    this.collapseArea = ((LinearLayout)view.findViewById(R.id.layout_more));
    this.styleLabel1 = ((TextView)view.findViewById(R.id.style_label1));
    this.styleLabel2 = ((TextView)view.findViewById(R.id.style_label2));
    this.styleLabel3 = ((TextView)view.findViewById(R.id.style_label3));
    this.styleLabel4 = ((TextView)view.findViewById(R.id.style_label4));
    this.lineSpacingLabel = ((TextView)view.findViewById(R.id.line_spacing_label));
    this.paragraphSpacingLabel = ((TextView)view.findViewById(R.id.paragraph_spacing_label));
    this.letterSpacingLabel = ((TextView)view.findViewById(R.id.letter_spacing_label));
    this.topMarginLabel = ((TextView)view.findViewById(R.id.top_margin_label));
    this.bottomMarginLabel = ((TextView)view.findViewById(R.id.bottom_margin_label));
    this.horizontalMarginLabel = ((TextView)view.findViewById(R.id.horizontal_margin_label));
    this.lineSpacingBar = ((SeekBar)view.findViewById(R.id.line_spacing_seekbar));
    this.paragraphSpacingBar = ((SeekBar)view.findViewById(R.id.paragraph_spacing_seekbar));
    this.letterSpacingBar = ((SeekBar)view.findViewById(R.id.letter_spacing_seekbar));
    this.topMarginBar = ((SeekBar)view.findViewById(R.id.top_margin_seekbar));
    this.bottomMarginBar = ((SeekBar)view.findViewById(R.id.bottom_margin_seekbar));
    this.horizontalMarginBar = ((SeekBar)view.findViewById(R.id.horizontal_margin_seekbar));
    this.headerToggle = ((ImageButton)view.findViewById(R.id.btn_header));
    this.footerToggle = ((ImageButton)view.findViewById(R.id.btn_footer));
    this.statusToggle = ((ImageButton)view.findViewById(R.id.btn_status));
    this.collapseButton = ((ImageButton)view.findViewById(R.id.btn_more));
    this.styleButton = ((Button)view.findViewById(R.id.btn_normal));
    this.lineSpacingDecrease = ((ImageButton)view.findViewById(R.id.left_button1));
    this.paragraphSpacingDecrease = ((ImageButton)view.findViewById(R.id.left_button2));
    this.letterSpacingDecrease = ((ImageButton)view.findViewById(R.id.left_button3));
    this.topMarginDecrease = ((ImageButton)view.findViewById(R.id.left_button4));
    this.bottomMarginDecrease = ((ImageButton)view.findViewById(R.id.left_button5));
    this.horizontalMarginDecrease = ((ImageButton)view.findViewById(R.id.left_button6));
    this.lineSpacingIncrease = ((ImageButton)view.findViewById(R.id.right_button1));
    this.paragraphSpacingIncrease = ((ImageButton)view.findViewById(R.id.right_button2));
    this.letterSpacingIncrease = ((ImageButton)view.findViewById(R.id.right_button3));
    this.topMarginIncrease = ((ImageButton)view.findViewById(R.id.right_button4));
    this.bottomMarginIncrease = ((ImageButton)view.findViewById(R.id.right_button5));
    this.horizontalMarginIncrease = ((ImageButton)view.findViewById(R.id.right_button6));
    // The menu opens expanded with the collapse button hidden, which is the same state the
    // collapse branch restores.
    this.collapseButton.setVisibility(View.GONE);
    this.scrollView.setVisibility(View.VISIBLE);
    // Each view gets its own ButtonClickListener; they keep no state and all dispatch on the
    // clicked view's id.
    this.headerToggleArea.setOnClickListener(new ButtonClickListener(this));
    this.footerToggleArea.setOnClickListener(new ButtonClickListener(this));
    this.statusToggleArea.setOnClickListener(new ButtonClickListener(this));
    this.collapseArea.setOnClickListener(new ButtonClickListener(this));
    this.headerToggle.setOnClickListener(new ButtonClickListener(this));
    this.footerToggle.setOnClickListener(new ButtonClickListener(this));
    this.statusToggle.setOnClickListener(new ButtonClickListener(this));
    this.collapseButton.setOnClickListener(new ButtonClickListener(this));
    this.styleButton.setOnClickListener(new ButtonClickListener(this));
    this.lineSpacingDecrease.setOnClickListener(new ButtonClickListener(this));
    this.paragraphSpacingDecrease.setOnClickListener(new ButtonClickListener(this));
    this.letterSpacingDecrease.setOnClickListener(new ButtonClickListener(this));
    this.topMarginDecrease.setOnClickListener(new ButtonClickListener(this));
    this.bottomMarginDecrease.setOnClickListener(new ButtonClickListener(this));
    this.horizontalMarginDecrease.setOnClickListener(new ButtonClickListener(this));
    this.lineSpacingIncrease.setOnClickListener(new ButtonClickListener(this));
    this.paragraphSpacingIncrease.setOnClickListener(new ButtonClickListener(this));
    this.letterSpacingIncrease.setOnClickListener(new ButtonClickListener(this));
    this.topMarginIncrease.setOnClickListener(new ButtonClickListener(this));
    this.bottomMarginIncrease.setOnClickListener(new ButtonClickListener(this));
    this.horizontalMarginIncrease.setOnClickListener(new ButtonClickListener(this));
    // Max 100 matches the 0..100 range the step buttons enforce and the "/100" in the labels.
    this.lineSpacingBar.setMax(100);
    this.paragraphSpacingBar.setMax(100);
    this.letterSpacingBar.setMax(100);
    this.topMarginBar.setMax(100);
    this.bottomMarginBar.setMax(100);
    this.horizontalMarginBar.setMax(100);
    // Attached before updateSeekBars, so its setProgress calls also rewrite each label through
    // these listeners.
    this.lineSpacingBar.setOnSeekBarChangeListener(new LineSpacingListener(this));
    this.paragraphSpacingBar.setOnSeekBarChangeListener(new ParagraphSpacingListener(this));
    this.letterSpacingBar.setOnSeekBarChangeListener(new LetterSpacingListener(this));
    this.topMarginBar.setOnSeekBarChangeListener(new TopMarginListener(this));
    this.bottomMarginBar.setOnSeekBarChangeListener(new BottomMarginListener(this));
    this.horizontalMarginBar.setOnSeekBarChangeListener(new HorizontalMarginListener(this));
    // Fills toggles, bars and colors from stored settings only after every view is bound.
    syncToggleStates();
    updateSeekBars();
    applyTextColors();
    // Touches that no child consumes reach this listener, which closes the menu.
    view.setOnTouchListener(new ViewTouchListener(this));
    return view;
  }
}
