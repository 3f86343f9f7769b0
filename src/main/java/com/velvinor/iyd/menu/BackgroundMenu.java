/*
 * Builds the reader's background-style menu, which offers nine preset buttons plus one custom
 * swatch. createView inflates the layout, publishes the static instance and calls bindViews.
 * bindViews finds the controls, gives each one a listener that carries a style index (0–8 for the
 * presets, 9 for the custom swatch) and paints them through refreshStyleButtons.
 * refreshStyleButtons reads the "customstyle" SharedPreferences to draw the custom swatch and to
 * disable the button of the stored style. The fragment helpers remove or look up the fragment
 * tagged "TxtReaderBg" and swap in a ReaderBackgroundMenu tagged "TxtReaderCustomBg".
 */
package com.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.BaseMenu;

import com.velvinor.bookcity.BitmapCache;
import com.velvinor.iyd.R;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.user.BitmapUtils;
import com.miverel.sunshinereader.logo.BookPaths;

/**
 * The static instance points at this menu while its view exists; it is set in createView and
 * cleared in onDestroy().
 */
public class BackgroundMenu extends BaseMenu {
    public static BackgroundMenu instance = null;
    int colorIndexCount = 0;
    private View rootView;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private TextView selectedMark;
    private FrameLayout swatchLayout;
    private Button customButton;
    private TextView themeLabel;
    private LinearLayout listContainer;
    int savedIndex = 0;
    /**
     * Rounded copy of the custom picture, kept as the custom swatch's background while the menu
     * lives.
     */
    private Bitmap customBitmap;
	/**
	 * Loaded from a resource on the first refreshStyleButtons call and reused after that; its
	 * width × height is the size passed when decoding the custom picture.
	 */
	private Bitmap defaultBitmap;
	/**
	 * RoundRectShape takes one x/y radius pair per corner, so these eight values round all four
	 * corners of the colour swatch by 15 px.
	 */
	final float[] cornerRadii = { 15.0F, 15.0F, 15.0F, 15.0F, 15.0F, 15.0F, 15.0F, 15.0F };

    /**
     * Needs rootView inflated and selectedMark already looked up, since the refreshStyleButtons
     * call below uses both; createView does both before calling this.
     */
    private void bindViews() {
        this.button0 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_0_btn);
        this.button1 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_1_btn);
        this.button2 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_2_btn);
        this.button3 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_3_btn);
        this.button4 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_4_btn);
        this.button5 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_5_btn);
        this.button6 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_6_btn);
        this.button7 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_7_btn);
        this.button8 = (Button) this.rootView.findViewById(R.id.reader_menu_setting_background_8_btn);
        this.swatchLayout = (FrameLayout) this.rootView.findViewById(R.id.reader_menu_setting_custom_layout);
        this.customButton = (Button) this.rootView.findViewById(R.id.reader_menu_setting_custom_img);
        this.themeLabel = (TextView) this.rootView.findViewById(R.id.reader_menu_setting_custom_text);

        // The index each listener carries matches the index refreshStyleButtons compares with
        // "buttonSelectedIndex"; 9 is the custom style.
        OnClickListener style0Listener = new StyleClickListener(this, 0);
        OnClickListener style1Listener = new StyleClickListener(this, 1);
        OnClickListener style2Listener = new StyleClickListener(this, 2);
        OnClickListener style3Listener = new StyleClickListener(this, 3);
        OnClickListener style4Listener = new StyleClickListener(this, 4);
        OnClickListener style5Listener = new StyleClickListener(this, 5);
        OnClickListener style6Listener = new StyleClickListener(this, 6);
        OnClickListener style7Listener = new StyleClickListener(this, 7);
        OnClickListener style8Listener = new StyleClickListener(this, 8);
        OnClickListener customStyleListener = new StyleClickListener(this, 9);
        OnLongClickListener customStyleLongListener = new LongPressListener(this, 9);

        // Runs only after every button field is assigned, because refreshStyleButtons dereferences
        // them all; calling it any earlier would hit null fields.
        this.refreshStyleButtons();

        this.button0.setOnClickListener(style0Listener);
        this.button1.setOnClickListener(style1Listener);
        this.button2.setOnClickListener(style2Listener);
        this.button3.setOnClickListener(style3Listener);
        this.button4.setOnClickListener(style4Listener);
        this.button5.setOnClickListener(style5Listener);
        this.button6.setOnClickListener(style6Listener);
        this.button7.setOnClickListener(style7Listener);
        this.button8.setOnClickListener(style8Listener);
        // The swatch frame and the button inside it share one click listener and one long-press
        // listener, so both targets act the same.
        this.swatchLayout.setOnClickListener(customStyleListener);
        this.customButton.setOnClickListener(customStyleListener);
        this.swatchLayout.setOnLongClickListener(customStyleLongListener);
        this.customButton.setOnLongClickListener(customStyleLongListener);
    }

    /**
     * Builds the flag key from ReaderBackgroundMenu.styleIndex, e.g. index 0 reads "isPicBg0". The
     * page view changes only when that flag is true and decoding bgPicPath returns a bitmap; in
     * every other case nothing happens.
     */
    private void applyPictureBackground() {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        boolean isPicBg = prefs.getBoolean("isPicBg" + ReaderBackgroundMenu.styleIndex, false);
        if (isPicBg) {
            Bitmap bg = ReaderStyleHelper.decodeBackgroundBitmap(this.getActivity(), ReaderBackgroundMenu.bgPicPath, true);
            if (bg != null) {
                AppSettings.coverBitmap = bg;
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.postInvalidate();
            }
        }
    }

    /**
     * Returns 50 when no percent has been saved.
     */
    private int getSoftenPercent() {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        return prefs.getInt("softenPercent", 50);
    }

    /**
     * The "TxtReaderBg" fragment is removed synchronously and the top back-stack entry is popped
     * before the content view is replaced. addToBackStack lets Back return from the
     * custom-background screen. commitAllowingStateLoss lets the commit go ahead even after the
     * activity state has been saved.
     */
    final void showCustomBgFragment() {
        this.removeBgFragment();
        this.getActivity().getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, new ReaderBackgroundMenu(), "TxtReaderCustomBg");
        transaction.addToBackStack((String) null);
        transaction.commitAllowingStateLoss();
    }

    private void saveSoftenPercent(int value) {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("softenPercent", value);
        // commit() writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    /**
     * executePendingTransactions applies the removal before this method returns, so a following
     * isBgFragmentShown() already returns false.
     */
    public void removeBgFragment() {
        FragmentManager fragMgr = this.getActivity().getSupportFragmentManager();
        Fragment frag = fragMgr.findFragmentByTag("TxtReaderBg");
        if (frag != null) {
            FragmentTransaction transaction = fragMgr.beginTransaction();
            transaction.remove(frag);
            transaction.commitAllowingStateLoss();
            fragMgr.executePendingTransactions();
        }
    }

    public boolean isBgFragmentShown() {
        FragmentManager fragMgr = this.getActivity().getSupportFragmentManager();
        return fragMgr.findFragmentByTag("TxtReaderBg") != null;
    }

    /**
     * Re-enables all nine preset buttons and then disables only the stored style's button. For
     * example, stored index 3 disables button3, hides the custom button and returns. Index 9
     * leaves every preset enabled, writes the soften percent back and reapplies the picture
     * background. Any other index leaves every button enabled.
     */
    public final void refreshStyleButtons() {
        if (this.defaultBitmap == null) {
            this.defaultBitmap = BitmapCache.loadResourceBitmap(this.getActivity(), R.drawable.txt_reader_right_bg);
        }

        SharedPreferences prefs = this.getActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        // BookPaths.densityTier is the fallback when no selection has been saved.
        int currentStyle = prefs.getInt("buttonSelectedIndex", BookPaths.densityTier);

        this.button0.setEnabled(true);
        this.button1.setEnabled(true);
        this.button2.setEnabled(true);
        this.button3.setEnabled(true);
        this.button4.setEnabled(true);
        this.button5.setEnabled(true);
        this.button6.setEnabled(true);
        this.button7.setEnabled(true);
        this.button8.setEnabled(true);

        // The selection mark appears only when custom slot 0 holds a saved style.
        boolean hasCustom0 = prefs.getBoolean("isSet0", false);
        if (hasCustom0) {
            this.selectedMark.setVisibility(View.VISIBLE);
        } else {
            this.selectedMark.setVisibility(View.GONE);
        }

        // With no saved custom style the swatch shows the placeholder drawable, and the label is
        // emptied.
        if (!prefs.getBoolean("isSet0", false)) {
            this.swatchLayout.setBackgroundResource(R.drawable.txt_reader_menu_custom_style);
            // Keeps the button's space in the layout.
            this.customButton.setVisibility(View.INVISIBLE);
            this.themeLabel.setText("");
        } else {
            // Falls back to 0 when no font colour was saved; the value later colours the "主题"
            // label.
            int fontColor = prefs.getInt("fontColor0", 0);
            boolean isPicBg = prefs.getBoolean("isPicBg0", false);
            if (!isPicBg) {
                int bgColor = prefs.getInt("bgColor0", 0);
                // With no inner or outer rects passed, the shape is a solid rounded rectangle
                // filled with the saved background colour.
                ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(this.cornerRadii, null, null));
                bgDrawable.getPaint().setColor(bgColor);
                this.swatchLayout.setBackgroundDrawable(bgDrawable);
            } else {
                // The path comes from ReadingJoyApp.iydSys, not the "customstyle" file. It is
                // stored in the static ReaderBackgroundMenu.bgPicPath, which
                // applyPictureBackground later reads.
                String picPath = ReadingJoyApp.iydSys.getString("ReaderStyleBgPicbgPicPath0", null);
                ReaderBackgroundMenu.bgPicPath = picPath;
                // Passes the default background's pixel area as the size argument, e.g. a 100 × 60
                // resource gives 6000.
                Bitmap picBitmap = BitmapUtils.decodeSampledFile(ReaderBackgroundMenu.bgPicPath, -1, this.defaultBitmap.getWidth() * this.defaultBitmap.getHeight());
                this.customBitmap = BitmapCache.toRoundedCorners(picBitmap);
                // When decoding or rounding yields null, the swatch falls back to the same
                // placeholder used when no custom style is set.
                if (this.customBitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(this.customBitmap);
                    this.swatchLayout.setBackgroundDrawable(drawable);
                } else {
                    this.swatchLayout.setBackgroundResource(R.drawable.txt_reader_menu_custom_style);
                }
            }
            this.customButton.setVisibility(View.VISIBLE);
            this.themeLabel.setVisibility(View.VISIBLE);
            this.themeLabel.setText("主题");
            this.themeLabel.setTextColor(fontColor);
        }

        // index 9 is the user's custom style
        if (currentStyle == 9) {
            int percent = this.getSoftenPercent();
            this.saveSoftenPercent(percent);
            this.applyPictureBackground();
        } else {
            // Any preset selection hides the custom button, even when a custom style is saved.
            this.customButton.setVisibility(View.INVISIBLE);
            switch (currentStyle) {
                case 0:
                    this.button0.setEnabled(false);
                    return;
                case 1:
                    this.button1.setEnabled(false);
                    return;
                case 2:
                    this.button2.setEnabled(false);
                    return;
                case 3:
                    this.button3.setEnabled(false);
                    return;
                case 4:
                    this.button4.setEnabled(false);
                    return;
                case 5:
                    this.button5.setEnabled(false);
                    return;
                case 6:
                    this.button6.setEnabled(false);
                    return;
                case 7:
                    this.button7.setEnabled(false);
                    return;
                case 8:
                    this.button8.setEnabled(false);
                    return;
                case 9:
                    this.customButton.setVisibility(View.VISIBLE);
                    this.themeLabel.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The static reference is cleared before super.onDestroy(), so instance never points at a
     * destroyed menu.
     */
    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public View createView() {
        // instance is assigned even when there is no activity and null is returned.
        instance = this;
        if (this.getActivity() == null) {
            return null;
        }

        // Inflated with no parent, so the root is not attached here; the caller places it.
        this.rootView = this.getActivity().getLayoutInflater().inflate(R.layout.txt_view_reader_bg_final, null);
        this.selectedMark = (TextView) this.rootView.findViewById(R.id.selected);
        this.listContainer = (LinearLayout) this.rootView.findViewById(R.id.txt_readerfagment_right_container);
        this.listContainer.setOnTouchListener(new ConsumeTouchListener2(this));

        this.bindViews();
        this.rootView.setOnTouchListener(new DismissTouchListener(this));
        return this.rootView;
    }
}
