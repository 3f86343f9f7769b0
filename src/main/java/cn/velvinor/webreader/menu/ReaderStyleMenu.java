/*
 * Builds the layout panel from webreader_menu_layout and keeps three things in step: the on-screen
 * controls, ReadingJoyApp.webReader.readerView and the preferences in ReadingJoyApp.iydSys.
 * createView wires each slider to its own listener class, which updates the label on every tick
 * and, on release, calls the matching on...Changed method to push the value to the reader view and
 * then save it. Static getters read the preferences with defaults from
 * StyleConfig.getMediumStyle(false), so other code can read the settings without the panel. Top
 * and bottom margin changes also switch the header and footer flags, and a finger-down on the root
 * closes the panel through dismissLayoutFragment.
 */
package cn.velvinor.webreader.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.base.StyleConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * Layout settings panel: header, footer and status toggles plus six 0–100 spacing and margin
 * sliders. Each slider is stored in ReadingJoyApp.iydSys.
 */
public class ReaderStyleMenu extends BaseMenu {
    private Button closeButton;
    private FrameLayout fontFrame;
    private FrameLayout spacingFrame;
    private FrameLayout styleFrame;
    private LinearLayout colorBar;
    private TextView styleLabel1;
    private TextView styleLabel2;
    private TextView styleLabel3;
    private TextView styleLabel4;
    /**
     * Label and slider fields are package-private because the per-setting listener classes read
     * them directly.
     */
    TextView lineSpacingLabel;
    TextView paragraphSpacingLabel;
    TextView charSpacingLabel;
    TextView topMarginLabel;
    TextView bottomMarginLabel;
    TextView horizontalMarginLabel;
    ImageButton headerButton;
    ImageButton footerButton;
    ImageButton statusButton;
    ImageButton hiddenButton;
    LinearLayout panel;
    ScrollView scrollView;
    SeekBar charSpacingBar;
    SeekBar paragraphSpacingBar;
    SeekBar lineSpacingBar;
    SeekBar topMarginBar;
    SeekBar bottomMarginBar;
    SeekBar horizontalMarginBar;
    private ImageButton styleButton1;
    private ImageButton styleButton2;
    private ImageButton styleButton3;
    private ImageButton styleButton4;
    private ImageButton styleButton5;
    private ImageButton styleButton6;
    private ImageButton styleButton7;
    private ImageButton styleButton8;
    private ImageButton styleButton9;
    private ImageButton styleButton10;
    private ImageButton styleButton11;
    private ImageButton styleButton12;

    /**
     * These static getters and the setters below read and write ReadingJoyApp.iydSys, so other
     * code can query or change layout settings while the panel is not shown; header and footer
     * default to shown, status to hidden.
     */
    public static boolean isHeaderShown() {
        return ReadingJoyApp.iydSys.getBoolean("LayoutStyleHeader", true);
    }

    public static boolean isFooterShown() {
        return ReadingJoyApp.iydSys.getBoolean("LayoutStyleFooter", true);
    }

    public static boolean isStatusShown() {
        return ReadingJoyApp.iydSys.getBoolean("LayoutStyleStatus", false);
    }

    /**
     * Each spacing getter falls back to a field of StyleConfig.getMediumStyle(false) when its key
     * is unset. The key names and fields do not follow the method names (line spacing uses
     * CustomStyleOne_Progress and paddingSmall), so new code must reuse these exact pairs.
     */
    public static int lineSpacing() {
        StyleConfig ms = StyleConfig.getMediumStyle(false);
        return ReadingJoyApp.iydSys.getInt("CustomStyleOne_Progress", ms.paddingSmall);
    }

    public static int paragraphSpacing() {
        StyleConfig ms = StyleConfig.getMediumStyle(false);
        return ReadingJoyApp.iydSys.getInt("CustomStyleTwo_Progress", ms.lineSpacing);
    }

    public static int charSpacing() {
        StyleConfig ms = StyleConfig.getMediumStyle(false);
        return ReadingJoyApp.iydSys.getInt("CustomStyleThree_Progress", ms.indent);
    }

    public static int topMargin() {
        StyleConfig ms = StyleConfig.getMediumStyle(false);
        return ReadingJoyApp.iydSys.getInt("CustomStyleFore_Progress", ms.paddingMedium);
    }

    public static int bottomMargin() {
        StyleConfig ms = StyleConfig.getMediumStyle(false);
        return ReadingJoyApp.iydSys.getInt("CustomStyleFive_Progress", ms.paddingLarge);
    }

    public static int horizontalMargin() {
        StyleConfig ms = StyleConfig.getMediumStyle(false);
        return ReadingJoyApp.iydSys.getInt("CustomStyleSix_Progress", ms.paddingTiny);
    }

    /**
     * Mode 1 turns every label gray and gives the close button the gray1 resource colour; any
     * other mode uses TEXT_WHITE throughout.
     */
    private void updateTextColors() {
        if (WebReaderActivity.getDayNightMode() == 1) {
            this.styleLabel1.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.styleLabel2.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.styleLabel3.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.styleLabel4.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.lineSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.paragraphSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.charSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.topMarginLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.bottomMarginLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.horizontalMarginLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            this.closeButton.setTextColor(this.getActivity().getResources().getColor(R.color.gray1));
        } else {
            this.styleLabel1.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.styleLabel2.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.styleLabel3.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.styleLabel4.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.lineSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.paragraphSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.charSpacingLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.topMarginLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.bottomMarginLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.horizontalMarginLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            this.closeButton.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        }
    }

    /**
     * Copies the three stored flags onto the toggle buttons' selected state; it only reads
     * preferences and writes nothing back.
     */
    final void updateToggleStates() {
        if (isHeaderShown())
        {
            headerButton.setSelected(true);
        }
        else
        {
            headerButton.setSelected(false);
        }
        if (isFooterShown())
        {
            footerButton.setSelected(true);
        }
        else
        {
            footerButton.setSelected(false);
        }
        if (isStatusShown())
        {
            statusButton.setSelected(true);
        }
        else
        {
            statusButton.setSelected(false);
        }
    }

    /**
     * Shows each stored value as label text followed by value/100 and moves its slider there.
     * setProgress triggers the listeners' onProgressChanged, which writes the same label again,
     * but not onStopTrackingTouch, so nothing is applied to the reader view or saved here.
     */
    final void updateSeekBarLabels() {
        int lineSpacing = lineSpacing();
        this.lineSpacingLabel.setText("\u884c\u95f4\u8ddd  " + lineSpacing + "/100");
        this.lineSpacingBar.setProgress(lineSpacing);
        int pps = paragraphSpacing();
        this.paragraphSpacingLabel.setText("\u6bb5\u95f4\u8ddd  " + pps + "/100");
        this.paragraphSpacingBar.setProgress(pps);
        int cs = charSpacing();
        this.charSpacingLabel.setText("\u5b57\u95f4\u8ddd  " + cs + "/100");
        this.charSpacingBar.setProgress(cs);
        int tms = topMargin();
        this.topMarginLabel.setText("\u4e0a\u8fb9\u8ddd  " + tms + "/100");
        this.topMarginBar.setProgress(tms);
        int bms = bottomMargin();
        this.bottomMarginLabel.setText("\u4e0b\u8fb9\u8ddd  " + bms + "/100");
        this.bottomMarginBar.setProgress(bms);
        int hms = horizontalMargin();
        this.horizontalMarginLabel.setText("\u5de6\u53f3\u8fb9\u8ddd  " + hms + "/100");
        this.horizontalMarginBar.setProgress(hms);
    }

    /**
     * Resets the layout preferences from a style: header and footer on, status off, and each
     * slider key set from the same StyleConfig field its getter uses as default. Saving
     * getMediumStyle(false) therefore gives the same values as never having saved. Only
     * preferences are written; the reader view and any open panel are left as they are.
     */
    public static void saveStyle(StyleConfig style) {
        setHeaderShown(true);
        setFooterShown(true);
        setStatusShown(false);
        setLineSpacing(style.paddingSmall);
        setParagraphSpacing(style.lineSpacing);
        setCharSpacing(style.indent);
        setTopMargin(style.paddingMedium);
        setBottomMargin(style.paddingLarge);
        setHorizontalMargin(style.paddingTiny);
    }

    private static void notifyChanged() {

    }

    public static void setHeaderShown(boolean visible) {
        ReadingJoyApp.iydSys.putBoolean("LayoutStyleHeader", visible);
    }

    public static void setFooterShown(boolean visible) {
        ReadingJoyApp.iydSys.putBoolean("LayoutStyleFooter", visible);
    }

    public static void setStatusShown(boolean visible) {
        ReadingJoyApp.iydSys.putBoolean("LayoutStyleStatus", visible);
    }

    public static void setLineSpacing(int spacing) {
        ReadingJoyApp.iydSys.putInt("CustomStyleOne_Progress", spacing);
    }

    public static void setParagraphSpacing(int spacing) {
        ReadingJoyApp.iydSys.putInt("CustomStyleTwo_Progress", spacing);
    }

    public static void setCharSpacing(int spacing) {
        ReadingJoyApp.iydSys.putInt("CustomStyleThree_Progress", spacing);
    }

    public static void setTopMargin(int margin) {
        ReadingJoyApp.iydSys.putInt("CustomStyleFore_Progress", margin);
    }

    public static void setBottomMargin(int margin) {
        ReadingJoyApp.iydSys.putInt("CustomStyleFive_Progress", margin);
    }

    public static void setHorizontalMargin(int margin) {
        ReadingJoyApp.iydSys.putInt("CustomStyleSix_Progress", margin);
    }

    /**
     * Slider release handlers: each first passes the value to the live reader view, then stores
     * it, so the page and the saved setting agree once the call returns.
     */
    final void onLineSpacingChanged(int progress) {
        ReadingJoyApp.webReader.readerView.setLineSpacing(progress);
        setLineSpacing(progress);
        notifyChanged();
    }

    final void onParagraphSpacingChanged(int progress) {
        ReadingJoyApp.webReader.readerView.setParagraphSpacing(progress);
        setParagraphSpacing(progress);
        notifyChanged();
    }

    final void onCharSpacingChanged(int progress) {
        ReadingJoyApp.webReader.readerView.setCharSpacing(progress);
        setCharSpacing(progress);
        notifyChanged();
    }

    final void onTopMarginChanged(int progress) {
        // The header flag follows the top margin: below the medium style's paddingMedium the
        // header is hidden, at or above it the header is shown. If paddingMedium were 20,
        // releasing at 19 hides the header and releasing at 20 shows it again.
        if (progress < StyleConfig.getMediumStyle(false).paddingMedium)
        {
            // The selected state and the stored flag change together, so the toggle matches the
            // preference without calling updateToggleStates; the flag is stored before the reader
            // view gets the new margin.
            headerButton.setSelected(false);
            setHeaderShown(false);
        }
        else
        {
            headerButton.setSelected(true);
            setHeaderShown(true);
        }
        ReadingJoyApp.webReader.readerView.setTopMargin(progress);
        setTopMargin(progress);
        notifyChanged();
    }

    final void onBottomMarginChanged(int progress) {
        // Same rule for the footer, compared against paddingLarge, the bottom margin's default.
        if (progress < StyleConfig.getMediumStyle(false).paddingLarge)
        {
            footerButton.setSelected(false);
            setFooterShown(false);
        }
        else
        {
            footerButton.setSelected(true);
            setFooterShown(true);
        }
        ReadingJoyApp.webReader.readerView.setBottomMargin(progress);
        setBottomMargin(progress);
        notifyChanged();
    }

    final void onHorizontalMarginChanged(int progress) {
        // The horizontal margin is the only value handed to the reader view as a float; progress
        // 35 becomes 35.0f.
        ReadingJoyApp.webReader.readerView.setHorizontalMargin((float) progress);
        setHorizontalMargin(progress);
        notifyChanged();
    }

    /**
     * Removes the fragment tagged ReaderLayout from the reader activity's manager
     * (ReadingJoyApp.webReader, not getActivity()); executePendingTransactions makes the removal
     * happen before returning, and nothing happens when no fragment carries that tag.
     */
    public void dismissLayoutFragment() {
        FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("ReaderLayout");
        if (f != null)
        {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(f);
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    @Override
    public View createView() {
        View v = this.getActivity().getLayoutInflater().inflate(R.layout.webreader_menu_layout, null);

        this.scrollView = (ScrollView)v.findViewById(R.id.custom_style);
        this.panel = (LinearLayout)v.findViewById(R.id.layout_style);
        // A click listener makes the panel clickable, so touches inside it are consumed there and
        // never reach the root view's dismiss listener set at the end.
        this.panel.setOnClickListener(new EmptyClickListener(this));
        ViewGroup.LayoutParams params = this.panel.getLayoutParams();
        // Panel height is two thirds of the display height in integer pixels: a 1920-pixel display
        // gives 1920 * 2 / 3 = 1280.
        params.height = this.getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
        this.panel.setLayoutParams(params);
        this.fontFrame = ((FrameLayout)v.findViewById(R.id.layout_header));
        this.spacingFrame = ((FrameLayout)v.findViewById(R.id.layout_footer));
        this.styleFrame = ((FrameLayout)v.findViewById(R.id.layout_status));
        this.colorBar = ((LinearLayout)v.findViewById(R.id.layout_more));
        this.styleLabel1 = ((TextView)v.findViewById(R.id.text_tips));
        this.styleLabel2 = ((TextView)v.findViewById(R.id.text_header));
        this.styleLabel3 = ((TextView)v.findViewById(R.id.text_footer));
        this.styleLabel4 = ((TextView)v.findViewById(R.id.text_status));

        this.lineSpacingLabel = ((TextView)v.findViewById(R.id.txt_customstyle1));
        this.paragraphSpacingLabel = ((TextView)v.findViewById(R.id.txt_customstyle2));
        this.charSpacingLabel = ((TextView)v.findViewById(R.id.txt_customstyle3));
        this.topMarginLabel = ((TextView)v.findViewById(R.id.txt_customstyle4));
        this.bottomMarginLabel = ((TextView)v.findViewById(R.id.txt_customstyle5));
        this.horizontalMarginLabel = ((TextView)v.findViewById(R.id.txt_customstyle6));

        this.lineSpacingBar = ((SeekBar)v.findViewById(R.id.progress1));
        this.paragraphSpacingBar = ((SeekBar)v.findViewById(R.id.progress2));
        this.charSpacingBar = ((SeekBar)v.findViewById(R.id.progress3));
        this.topMarginBar = ((SeekBar)v.findViewById(R.id.progress4));
        this.bottomMarginBar = ((SeekBar)v.findViewById(R.id.progress5));
        this.horizontalMarginBar = ((SeekBar)v.findViewById(R.id.progress6));

        this.headerButton = ((ImageButton)v.findViewById(R.id.btn_header));
        this.footerButton = ((ImageButton)v.findViewById(R.id.btn_footer));
        this.statusButton = ((ImageButton)v.findViewById(R.id.btn_status));

        this.hiddenButton = ((ImageButton)v.findViewById(R.id.btn_more));
        this.closeButton = ((Button)v.findViewById(R.id.btn_normal));
        this.styleButton1 = ((ImageButton)v.findViewById(R.id.left_button1));
        this.styleButton2 = ((ImageButton)v.findViewById(R.id.left_button2));
        this.styleButton3 = ((ImageButton)v.findViewById(R.id.left_button3));
        this.styleButton4 = ((ImageButton)v.findViewById(R.id.left_button4));
        this.styleButton5 = ((ImageButton)v.findViewById(R.id.left_button5));
        this.styleButton6 = ((ImageButton)v.findViewById(R.id.left_button6));
        this.styleButton7 = ((ImageButton)v.findViewById(R.id.right_button1));
        this.styleButton8 = ((ImageButton)v.findViewById(R.id.right_button2));
        this.styleButton9 = ((ImageButton)v.findViewById(R.id.right_button3));
        this.styleButton10 = ((ImageButton)v.findViewById(R.id.right_button4));
        this.styleButton11 = ((ImageButton)v.findViewById(R.id.right_button5));
        this.styleButton12 = ((ImageButton)v.findViewById(R.id.right_button6));

        // The spacing scroll area starts out shown.
        this.hiddenButton.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);

        // Each frame, toggle and style button gets its own ToolbarClickListener bound to this
        // menu.
        this.fontFrame.setOnClickListener(new ToolbarClickListener(this));
        this.spacingFrame.setOnClickListener(new ToolbarClickListener(this));
        this.styleFrame.setOnClickListener(new ToolbarClickListener(this));
        this.colorBar.setOnClickListener(new ToolbarClickListener(this));

        this.headerButton.setOnClickListener(new ToolbarClickListener(this));
        this.footerButton.setOnClickListener(new ToolbarClickListener(this));
        this.statusButton.setOnClickListener(new ToolbarClickListener(this));

        this.hiddenButton.setOnClickListener(new ToolbarClickListener(this));
        this.closeButton.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton1.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton2.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton3.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton4.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton5.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton6.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton7.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton8.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton9.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton10.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton11.setOnClickListener(new ToolbarClickListener(this));
        this.styleButton12.setOnClickListener(new ToolbarClickListener(this));

        // All six sliders run from 0 to 100, matching the /100 in the labels; the max is set
        // before updateSeekBarLabels, so stored values up to 100 are not clamped.
        this.lineSpacingBar.setMax(100);
        this.paragraphSpacingBar.setMax(100);
        this.charSpacingBar.setMax(100);
        this.topMarginBar.setMax(100);
        this.bottomMarginBar.setMax(100);
        this.horizontalMarginBar.setMax(100);

        // Listeners are attached before updateSeekBarLabels, so its setProgress calls also pass
        // through onProgressChanged.
        this.lineSpacingBar.setOnSeekBarChangeListener(new LineSpacingListener(this));
        this.paragraphSpacingBar.setOnSeekBarChangeListener(new ParagraphSpacingListener(this));
        this.charSpacingBar.setOnSeekBarChangeListener(new CharSpacingListener(this));
        this.topMarginBar.setOnSeekBarChangeListener(new TopMarginListener(this));
        this.bottomMarginBar.setOnSeekBarChangeListener(new BottomMarginListener(this));
        this.horizontalMarginBar.setOnSeekBarChangeListener(new HorizontalMarginListener(this));

        // The initial state comes from the preferences: toggles first, then sliders and labels,
        // then colours for the current mode.
        updateToggleStates();
        updateSeekBarLabels();
        updateTextColors();

        // A finger-down on the root, outside the clickable panel, closes this menu and pops the
        // back stack.
        v.setOnTouchListener(new MenuDismissTouchListener(this));
        return v;
    }
}
