/*
 * Builds and drives the reader's settings panel. createView inflates the layout, binds seventeen
 * option buttons, reconciles some stored ReaderSettings values, highlights each button group and
 * attaches one small listener per button. Each listener writes a setting and then calls back into
 * a refresh method here, which clears its group's selection and selects the button matching the
 * value read back from ReaderSettings. dismissMoreFragment and isMoreFragmentShowing both work on
 * the fragment tagged "TxtReaderMore" and are shared with the listeners. Every view field stays
 * null until createView has run with an activity, so the refresh methods must not be called before
 * that.
 */
package com.velvinor.iyd.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.webreader.menu.BaseMenu;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.miverel.sunshinereader.logo.BookPaths;

public class ReadingSettingsMenu extends BaseMenu {
    private TextView titleView;
    private TextView settingsLabel;
    private TextView rotateLabel;
    private TextView pageCountLabel;
    private TextView animModeLabel;
    private TextView volumeKeyLabel;
    private TextView lightTimerLabel;
    private TextView doublePageLabel;
    private TextView clickAreaLabel;
    private TextView clickAreaHint;
    /**
     * mButton1 and mButton2 are package-private so the click-area listeners can toggle their
     * clickability. Together with the private mButton0 they form the three-way group that
     * selectButtonIndex highlights.
     */
    Button mButton1;
    private Button mButton0;
    Button mButton2;
    private Button rotateButtonNegative;
    private Button rotateButtonZero;
    private Button rotateButtonOne;
    private Button pageCountButtonOne;
    private Button pageCountButtonTwo;
    private Button volumeKeyButtonZero;
    private Button volumeKeyButtonOne;
    private Button lightTimerButtonZero;
    private Button lightTimerButtonOne;
    private Button lightTimerButtonTwo;
    /**
     * Package-private so the click-area listeners can change whether it is clickable and enabled.
     */
    Button doublePageOnButton;
    private Button doublePageOffButton;
    /**
     * Package-private so the double-page listeners can enable or disable it.
     */
    Button clickAreaButtonZero;
    private Button clickAreaButtonOne;
    private LinearLayout panelLayout;
    private LinearLayout doublePageRow;
    private LinearLayout rotateRow;
    private View contentView;
    /**
     * Both colors are chosen in createView from ReaderSettings.getDayNightMode(). backgroundColor
     * also serves as the text color of the title and of every option button.
     */
    private int backgroundColor;
    private int textColor;

    /**
     * Clears both volume-key buttons, then selects the one matching
     * ReaderSettings.getVolumekeyFunc(); any value other than 0 or 1 leaves neither selected.
     */
    final void refreshOrientationSelection() {
        this.volumeKeyButtonZero.setSelected(false);
        this.volumeKeyButtonOne.setSelected(false);

        switch (ReaderSettings.getVolumekeyFunc()) {
            case 0:
                this.volumeKeyButtonZero.setSelected(true);
                break;
            case 1:
                this.volumeKeyButtonOne.setSelected(true);
                break;
        }
    }

    /**
     * Clears both double-page buttons, then selects exactly one from
     * ReaderSettings.isDoublePageFunc(), so this group always shows a selection.
     */
    final void refreshNightSelection() {
        this.doublePageOnButton.setSelected(false);
        this.doublePageOffButton.setSelected(false);
        if (ReaderSettings.isDoublePageFunc()) {
            this.doublePageOnButton.setSelected(true);
        } else {
            this.doublePageOffButton.setSelected(true);
        }
    }

    /**
     * Highlights the click-area pair. For value 0 it also restyles and locks the mButton group: it
     * shows the hint, swaps in alternate backgrounds for mButton1 and mButton2, selects mButton0,
     * stores animation mode 0 and makes mButton1 and mButton2 unclickable.
     */
    final void refreshPageTurnSelection() {
        this.clickAreaButtonZero.setSelected(false);
        this.clickAreaButtonOne.setSelected(false);
        switch (ReaderSettings.getClickAreaFunc()) {
            case 0:
                this.clickAreaButtonZero.setSelected(true);
                this.clickAreaHint.setVisibility(View.VISIBLE);
                this.mButton1.setBackgroundResource(R.drawable.d2130837975);
                this.mButton2.setBackgroundResource(R.drawable.d2130837978);
                selectButtonIndex(0);
                ReaderSettings.setAnimMode(0);
                this.mButton1.setClickable(false);
                this.mButton2.setClickable(false);
                break;
            // Case 1 only restores the regular backgrounds and hides the hint; clickability is
            // given back by ThemeAltClickListener, not here.
            case 1:
                this.clickAreaButtonOne.setSelected(true);
                this.clickAreaHint.setVisibility(View.GONE);
                this.mButton1.setBackgroundResource(R.drawable.d2130838473);
                this.mButton2.setBackgroundResource(R.drawable.d2130838474);
                break;
        }
        // The help overlay is requested on every call, even for a value outside 0 and 1 that
        // selects nothing.
        if (ReaderActivity.activity != null) {
            ReaderActivity.activity.showHelpOverlay();
        }
    }

    /** 设置常亮时间长度 */
    final void refreshSpacingSelection() {
        // Clears all three timer buttons, then selects the one for
        // ReaderSettings.getLightTimerType() 0, 1 or 2; any other value leaves none selected.
        this.lightTimerButtonZero.setSelected(false);
        this.lightTimerButtonOne.setSelected(false);
        this.lightTimerButtonTwo.setSelected(false);
        switch (ReaderSettings.getLightTimerType()) {
            case 0:
                this.lightTimerButtonZero.setSelected(true);
                break;
            case 1:
                this.lightTimerButtonOne.setSelected(true);
                break;
            case 2:
                this.lightTimerButtonTwo.setSelected(true);
                break;
        }
    }

    /**
     * Clears the three rotate buttons and selects the one matching ReaderSettings.getRotateMode():
     * -1 selects rotateButtonNegative, 0 selects rotateButtonZero and 1 selects rotateButtonOne.
     */
    final void refreshBrightnessSelection() {
        this.rotateButtonOne.setSelected(false);
        this.rotateButtonNegative.setSelected(false);
        this.rotateButtonZero.setSelected(false);
        switch (ReaderSettings.getRotateMode()) {
            case -1:
                this.rotateButtonNegative.setSelected(true);
                break;
            case 0:
                this.rotateButtonZero.setSelected(true);
                break;
            case 1:
                this.rotateButtonOne.setSelected(true);
                break;
        }
    }

    /** 设置（单页）双页选择 */
    final void refreshPageModeSelection() {
        // Unlike the other groups, the default branch falls back to pageCountButtonOne, so a
        // stored page count of 0 or 3 still shows button one selected.
        this.pageCountButtonOne.setSelected(false);
        this.pageCountButtonTwo.setSelected(false);
        switch (ReaderSettings.getDefaultPageCount()) {
            case 1:
                this.pageCountButtonOne.setSelected(true);
                break;
            case 2:
                this.pageCountButtonTwo.setSelected(true);
                break;
            default:
                this.pageCountButtonOne.setSelected(true);
                break;
        }
    }



    /**
     * Highlights the page-count buttons, then the mButton group from the stored animation mode.
     * Mode 2, for example, selects mButton2, while a mode outside 0 to 2 never reaches
     * selectButtonIndex and leaves the previous selection as it was.
     */
    private void refreshAllSelections() {
        int pageCount = ReaderSettings.getDefaultPageCount();
        int mode = getCurrentMode();

        refreshPageModeSelection();
        switch (mode) {
            case 0:
                selectButtonIndex(0);
                break;
            case 1:
                selectButtonIndex(1);
                break;
            case 2:
                selectButtonIndex(2);
                break;
        }

        switch (pageCount) {
            default:
                break;
        }
    }

    /**
     * Gives every option button backgroundColor as its text color, and assigns backgrounds from
     * one set of three drawables; two-button rows use only d2130838473 and d2130838475. It
     * overwrites the mButton1 and mButton2 backgrounds that refreshPageTurnSelection sets for
     * value 0, which is why createView calls it before that method.
     */
    private void applyButtonColors() {
        int color = this.backgroundColor;
        this.mButton1.setBackgroundResource(R.drawable.d2130838473);
        this.mButton2.setBackgroundResource(R.drawable.d2130838474);
        this.mButton0.setBackgroundResource(R.drawable.d2130838475);
        this.mButton1.setTextColor(color);
        this.mButton2.setTextColor(color);
        this.mButton0.setTextColor(color);
        this.rotateButtonNegative.setBackgroundResource(R.drawable.d2130838473);
        this.rotateButtonZero.setBackgroundResource(R.drawable.d2130838474);
        this.rotateButtonOne.setBackgroundResource(R.drawable.d2130838475);
        this.rotateButtonNegative.setTextColor(color);
        this.rotateButtonZero.setTextColor(color);
        this.rotateButtonOne.setTextColor(color);
        this.doublePageOnButton.setBackgroundResource(R.drawable.d2130838473);
        this.doublePageOffButton.setBackgroundResource(R.drawable.d2130838475);
        this.doublePageOnButton.setTextColor(color);
        this.doublePageOffButton.setTextColor(color);
        this.clickAreaButtonZero.setBackgroundResource(R.drawable.d2130838475);
        this.clickAreaButtonOne.setBackgroundResource(R.drawable.d2130838473);
        this.clickAreaButtonZero.setTextColor(color);
        this.clickAreaButtonOne.setTextColor(color);
        this.pageCountButtonOne.setBackgroundResource(R.drawable.d2130838473);
        this.pageCountButtonTwo.setBackgroundResource(R.drawable.d2130838475);
        this.pageCountButtonOne.setTextColor(color);
        this.pageCountButtonTwo.setTextColor(color);
        this.volumeKeyButtonZero.setBackgroundResource(R.drawable.d2130838473);
        this.volumeKeyButtonOne.setBackgroundResource(R.drawable.d2130838475);
        this.volumeKeyButtonZero.setTextColor(color);
        this.volumeKeyButtonOne.setTextColor(color);
        this.lightTimerButtonZero.setBackgroundResource(R.drawable.d2130838473);
        this.lightTimerButtonOne.setBackgroundResource(R.drawable.d2130838474);
        this.lightTimerButtonTwo.setBackgroundResource(R.drawable.d2130838475);
        this.lightTimerButtonZero.setTextColor(color);
        this.lightTimerButtonOne.setTextColor(color);
        this.lightTimerButtonTwo.setTextColor(color);
    }

    /**
     * Static bridge so the listeners in this package can reach the private selectButtonIndex.
     */
    static void selectButtonIndexFor(ReadingSettingsMenu menu, int index) {
        menu.selectButtonIndex(index);
    }

    /**
     * All three buttons are cleared first so at most one stays selected; an index outside 0 to 2
     * leaves none selected.
     */
    private void selectButtonIndex(int index) {
        this.mButton2.setSelected(false);
        this.mButton0.setSelected(false);
        this.mButton1.setSelected(false);
        switch (index) {
            case 0:
                this.mButton0.setSelected(true);
                break;
            case 1:
                this.mButton1.setSelected(true);
                break;
            case 2:
                this.mButton2.setSelected(true);
                break;
        }
    }


    /**
     * Removes the "TxtReaderMore" fragment and then pops the back stack. It does nothing when
     * there is no activity or no fragment with that tag.
     */
    public void dismissMoreFragment() {
        FragmentManager fm;
        Fragment more;
        FragmentTransaction tr;
        if (getActivity() != null) {
            fm = getActivity().getSupportFragmentManager();
            more = fm.findFragmentByTag("TxtReaderMore");
            if ( more != null ) {
                tr = fm.beginTransaction();
                tr.remove(more);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, at the cost that the change can be lost if that saved state is
                // restored.
                tr.commitAllowingStateLoss();
                // Running the pending removal at once means the fragment is already gone when
                // popBackStack is queued and when isMoreFragmentShowing is next asked.
                fm.executePendingTransactions();
                fm.popBackStack();
            }
        }
    }

    /**
     * Looks up the same tag as dismissMoreFragment; it returns false when no activity is attached.
     */
    public boolean isMoreFragmentShowing() {
        return getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderMore") != null;
    }


    /**
     * The mButton group mirrors the stored animation mode; refreshAllSelections uses this value to
     * pick which button is selected.
     */
    public int getCurrentMode() {
        return ReaderSettings.getAnimMode();
    }

    /** 创建阅读器设置菜单视图 */
    @Override
    public View createView() {
        // Stays null, and is returned as null, when no activity is attached, because the layout is
        // inflated through the activity's inflater.
        View panelView = null;
        // A getDayNightMode value of 1 selects one fixed pair of color ints; every other value
        // selects the second pair.
        if (ReaderSettings.getDayNightMode() == 1) {
            backgroundColor = -8288364;
            textColor = -8485235;
        } else {
            backgroundColor = -1;
            textColor = -5064772;
        }

        if (getActivity() != null) {
            contentView = getActivity().getLayoutInflater().inflate(R.layout.txtreader_menu_more, null);
            // The panel consumes all of its own touches through PanelTouchListener, so only
            // touches outside it reach the dismiss listener set on contentView at the end.
            panelLayout = (LinearLayout) contentView.findViewById(R.id.layout_bg);
            panelLayout.setOnTouchListener(new PanelTouchListener(this));

            // The panel is pinned to the bottom and takes two thirds of the screen height.
            // Multiplying before dividing keeps the integer result closer: a height of 1001 px
            // gives 2002 / 3 = 667 rather than 333 * 2 = 666.
            int height = (getActivity().getResources().getDisplayMetrics().heightPixels);
            height = height * 2 / 3;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            panelLayout.setLayoutParams(params);
            // Each lookup assumes its id exists in txtreader_menu_more. A missing id would leave
            // its field null and fail at the first call below.
            titleView = ((TextView) contentView.findViewById(R.id.txt_title));
            settingsLabel = ((TextView) contentView.findViewById(R.id.text_pageturning));
            rotateLabel = ((TextView) contentView.findViewById(R.id.text_style));
            pageCountLabel = ((TextView) contentView.findViewById(R.id.text_notice));
            animModeLabel = ((TextView) contentView.findViewById(R.id.editTextSample));
            volumeKeyLabel = ((TextView) contentView.findViewById(R.id.text_voice));
            lightTimerLabel = ((TextView) contentView.findViewById(R.id.text_light_timer));
            rotateRow = ((LinearLayout) contentView.findViewById(R.id.layout_style));
            doublePageLabel = ((TextView) contentView.findViewById(R.id.text_double));
            doublePageRow = ((LinearLayout) contentView.findViewById(R.id.layout_double));
            doublePageOnButton = ((Button) contentView.findViewById(R.id.buttonDoubleOn));
            doublePageOffButton = ((Button) contentView.findViewById(R.id.buttonDoubleOff));
            clickAreaLabel = ((TextView) contentView.findViewById(R.id.text_clickarea));
            clickAreaHint = ((TextView) contentView.findViewById(R.id.text_clickarea_help));
            clickAreaButtonZero = ((Button) contentView.findViewById(R.id.up_down));
            clickAreaButtonOne = ((Button) contentView.findViewById(R.id.left_right));
            mButton1 = ((Button) contentView.findViewById(R.id.buttonEmulate));
            mButton2 = ((Button) contentView.findViewById(R.id.buttonHorSlide));
            mButton0 = ((Button) contentView.findViewById(R.id.buttonNullEffect));
            rotateButtonNegative = ((Button) contentView.findViewById(R.id.rotate0));
            rotateButtonZero = ((Button) contentView.findViewById(R.id.rotate1));
            rotateButtonOne = ((Button) contentView.findViewById(R.id.rotate2));
            pageCountButtonOne = ((Button) contentView.findViewById(R.id.notestyle_line));
            pageCountButtonTwo = ((Button) contentView.findViewById(R.id.notestyle_highlight));
            volumeKeyButtonZero = ((Button) contentView.findViewById(R.id.volumekey_page));
            volumeKeyButtonOne = ((Button) contentView.findViewById(R.id.volumekey_vol));
            lightTimerButtonZero = ((Button) contentView.findViewById(R.id.light_timer_sys));
            lightTimerButtonOne = ((Button) contentView.findViewById(R.id.light_timer_10min));
            lightTimerButtonTwo = ((Button) contentView.findViewById(R.id.light_timer_30min));

            // The title uses backgroundColor, while every label and the hint use textColor.
            titleView.setTextColor(backgroundColor);
            settingsLabel.setTextColor(textColor);
            rotateLabel.setTextColor(textColor);
            pageCountLabel.setTextColor(textColor);
            animModeLabel.setTextColor(textColor);
            volumeKeyLabel.setTextColor(textColor);
            lightTimerLabel.setTextColor(textColor);
            doublePageLabel.setTextColor(textColor);
            clickAreaLabel.setTextColor(textColor);
            clickAreaHint.setTextColor(textColor);
            // When the rotate mode is not 1, the stored double-page flag is overwritten to follow
            // the click-area value. Click area 0 forces it off and disables the on button; any
            // other value forces it on. In both cases the book view is set to page-turn mode 1,
            // refreshed and redrawn.
            if (ReaderSettings.getRotateMode() != 1) {
                if (ReaderSettings.getClickAreaFunc() == 0) {
                    this.doublePageOnButton.setEnabled(false);
                    ReaderSettings
                            .setDoublePageFunc(false);
                    this.refreshNightSelection();

                    ReaderActivity.bookView.setPageTurnMode(1);
                    ReaderActivity.bookView.refreshPages(true);
                    ReaderActivity.bookView.invalidate();
                } else {
                    this.doublePageOnButton.setEnabled(true);
                    ReaderSettings.setDoublePageFunc(true);
                    this.refreshNightSelection();
                    ReaderActivity.bookView.setPageTurnMode(1);
                    ReaderActivity.bookView.refreshPages(true);
                    ReaderActivity.bookView.invalidate();
                }
                // 双页处理
                if (ReaderSettings.isDoublePageFunc() && !BookPaths.isSmallScreen()) {
                    // With double page on and BookPaths.isSmallScreen() false, the first
                    // click-area button is disabled, as NightOnClickListener does; otherwise it is
                    // enabled.
                    this.clickAreaButtonZero.setEnabled(false);
                } else {
                    this.clickAreaButtonZero.setEnabled(true);
                }
            }
            // On a small screen the rotate and double-page rows and their labels are hidden,
            // though their buttons are still bound and refreshed below.
            if (BookPaths.isSmallScreen()) {
                rotateLabel.setVisibility(View.GONE);
                rotateRow.setVisibility(View.GONE);
                doublePageLabel.setVisibility(View.GONE);
                doublePageRow.setVisibility(View.GONE);
            }

            this.refreshAllSelections();

            this.mButton1.setOnClickListener(new FontSizeOneClickListener(this));
            this.mButton2.setOnClickListener(new FontSizeTwoClickListener(this));
            this.mButton0.setOnClickListener(new FontSizeZeroClickListener(this));
            this.rotateButtonNegative.setOnClickListener(new BrightnessNegativeClickListener(this));
            this.rotateButtonZero.setOnClickListener(new BrightnessZeroClickListener(this));
            this.rotateButtonOne.setOnClickListener(new BrightnessOneClickListener(this));
            this.doublePageOnButton.setOnClickListener(new NightOnClickListener(this));
            this.doublePageOffButton.setOnClickListener(new NightOffClickListener(this));
            this.clickAreaButtonZero.setOnClickListener(new ThemeDefaultClickListener(this));
            this.clickAreaButtonOne.setOnClickListener(new ThemeAltClickListener(this));
            this.pageCountButtonOne.setOnClickListener(new PageModeOneClickListener(this));
            this.pageCountButtonTwo.setOnClickListener(new PageModeTwoClickListener(this));
            this.volumeKeyButtonZero.setOnClickListener(new OrientationOneClickListener(this));
            this.volumeKeyButtonOne.setOnClickListener(new OrientationTwoClickListener(this));
            this.lightTimerButtonZero.setOnClickListener(new SpacingOneClickListener(this));
            this.lightTimerButtonOne.setOnClickListener(new SpacingTwoClickListener(this));
            this.lightTimerButtonTwo.setOnClickListener(new SpacingThreeClickListener(this));

            // Group highlights are set before applyButtonColors, which changes only backgrounds
            // and text colors, not the selected state.
            this.refreshBrightnessSelection();
            this.refreshOrientationSelection();
            this.refreshNightSelection();
            this.refreshSpacingSelection();

            // applyButtonColors must run before refreshPageTurnSelection. For click-area value 0
            // the latter swaps the mButton1 and mButton2 backgrounds, and the reverse order would
            // put the regular backgrounds back over them.
            this.applyButtonColors();
            this.refreshPageTurnSelection();

            // Touches that reach the root view outside the panel dismiss the "TxtReaderMore"
            // fragment on lift.
            contentView.setOnTouchListener(new MoreDismissTouchListener(this));
            panelView = contentView;
        }
        return panelView;
    }
}
