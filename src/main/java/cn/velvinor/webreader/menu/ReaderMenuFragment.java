/*
 * Builds the reader's main menu: a title bar with back, bookmark and hidden search buttons over a
 * five-column grid backed by ten icon slots. Icons, the label at slot 6 and text colors follow
 * WebReaderActivity.getDayNightMode(), with mode 1 using the dark icon set and disabling slot 8.
 * Each show* method replaces the window content with a sub-panel fragment under its own tag and
 * adds the change to the back stack; BrightnessFragment finds "ReaderLight" again by tag, while
 * isMenuShowing and hideMenu look for "ReaderMenu". All of it reaches the reader through the
 * shared ReadingJoyApp.webReader instance.
 */
package cn.velvinor.webreader.menu;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderMenuFragment extends BaseMenu {

    /**
     * Assigned once in the static block at the end of the class; NIGHT_BG_ALPHA alone is a
     * compile-time constant.
     */
    public static final int TEXT_WHITE;
    public static final int TEXT_GRAY;
    public static final int TEXT_DARK;
    public static final int NIGHT_BG_DEEP;
    public static final int NIGHT_BG_ALPHA = 255;
    /**
     * One flag per grid slot, in the order of the icon arrays; true selects the normal icon.
     * resetItemSelection rewrites it on each rebuild, and this same array is passed to the
     * adapter.
     */
    boolean[] itemSelected = new boolean[10];
    private GridView gridView; //网格视图 
    private TextView titleView;//标题
    private String[] itemTexts;
    /**
     * Rows of HashMap with keys ItemImage, ItemText and ItemTextColor; buildMenuItems clears and
     * refills this one list, which is the list handed to the adapter.
     */
    private List itemData = new ArrayList();
    private Integer[] itemImages;
    private LinearLayout headerLayout;
    private Button nightModeButton, bookmarkButton, hiddenButton;
    private ColorStateList[] itemTextColors;
    ReaderMenuAdapter adapter;
    /**
     * Four parallel arrays indexed by grid slot 0–9; buildMenuItems uses the dark pair in mode 1
     * and the light pair otherwise, and the two *Selected arrays differ only at slot 6.
     */
    final int[] lightIcons = {R.drawable.d2130838540, R.drawable.d2130838530, R.drawable.d2130838526, R.drawable.d2130838536, R.drawable.d2130838534, R.drawable.d2130838538, R.drawable.d2130838528, R.drawable.d2130838532, R.drawable.d2130838524, R.drawable.d2130838542};
    final int[] lightIconsSelected = {R.drawable.d2130838071, R.drawable.d2130838046, R.drawable.d2130838035, R.drawable.d2130838061, R.drawable.d2130838056, R.drawable.d2130838066, R.drawable.d2130838040, R.drawable.d2130838051, R.drawable.d2130838030, R.drawable.d2130838076};
    final int[] darkIcons = {R.drawable.d2130838541, R.drawable.d2130838531, R.drawable.d2130838527, R.drawable.d2130838537, R.drawable.d2130838535, R.drawable.d2130838539, R.drawable.d2130838529, R.drawable.d2130838533, R.drawable.d2130838525, R.drawable.d2130838543};
    final int[] darkIconsSelected = {R.drawable.d2130838071, R.drawable.d2130838046, R.drawable.d2130838035, R.drawable.d2130838061, R.drawable.d2130838056, R.drawable.d2130838066, R.drawable.d2130838043, R.drawable.d2130838051, R.drawable.d2130838030, R.drawable.d2130838076};

    /**
     * Picks the title color and the three header button backgrounds for the current mode; the
     * bookmark button gets a different drawable when the current page's bookmark is already
     * stored.
     */
    private void updateButtonBackgrounds() {
        boolean inBookmark = false;

        BookmarkStore bt = BookmarkStore.getInstance();
        Bookmark bk = ReadingJoyApp.webReader.readerView.getCurrentBookmark();
        if (bt.isBookmarkExists(bk)) {
            inBookmark = true;
        }
        int nightModeResId;
        int bookmarkResId;
        int hiddenResId;//隐藏按钮
        if (WebReaderActivity.getDayNightMode() == 1) {
            if (inBookmark) {
                bookmarkResId = R.drawable.d2130838560;
            } else {
                bookmarkResId = R.drawable.d2130838558;
            }
            titleView.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            nightModeResId = R.drawable.d2130838554;
            hiddenResId = R.drawable.d2130838556;
        } else {
            if (inBookmark) {
                bookmarkResId = R.drawable.d2130838559;
            } else {
                bookmarkResId = R.drawable.d2130838557;
            }
            titleView.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            nightModeResId = R.drawable.d2130838553;
            hiddenResId = R.drawable.d2130838555;
        }

        nightModeButton.setBackgroundResource(nightModeResId);
        bookmarkButton.setBackgroundResource(bookmarkResId);
        hiddenButton.setBackgroundResource(hiddenResId);
    }

    /**
     * Rebuilds itemData for the current mode. itemTexts must already hold 7 to 10 entries, since
     * slot 6 is overwritten and each index reads the 10-slot icon arrays, and titleView and the
     * header buttons must already be found, since updateButtonBackgrounds styles them.
     */
    final void buildMenuItems() {
        int[] resolvedIcons;
        int[] disabledIcons;
        ColorStateList textColorStates = null;
        updateButtonBackgrounds();
        resetItemSelection();
        if (WebReaderActivity.getDayNightMode() == 1) {
            resolvedIcons = darkIcons;
            disabledIcons = darkIconsSelected;
            // In mode 1 the label at slot 6 takes str_reader_daytime; otherwise it takes
            // str_reader_nighttime.
            itemTexts[6] = this.getActivity().getResources().getString(R.string.str_reader_daytime);
            // Any failure reading the color XML is swallowed, leaving textColorStates null so each
            // row carries a null ItemTextColor; the finally closes the parser even when parsing
            // throws.
            try {
                XmlResourceParser xRpr = this.getActivity().getResources()
                        .getXml(R.color.webreader_bottom_night_color);
                try {
                    textColorStates = ColorStateList.createFromXml(this.getActivity()
                            .getResources(), xRpr);
                } finally {
                    xRpr.close();
                }
            } catch (Exception e) {
            }
        } else {
            resolvedIcons = lightIcons;
            disabledIcons = lightIconsSelected;
            itemTexts[6] = this.getActivity().getResources().getString(R.string.str_reader_nighttime);
            try {
                XmlResourceParser xRpr = this.getActivity().getResources()
                        .getXml(R.color.webreader_bottom_day_color);
                try {
                    textColorStates = ColorStateList.createFromXml(this.getActivity()
                            .getResources(), xRpr);
                } finally {
                    xRpr.close();
                }
            } catch (Exception e) {
            }
        }
        int itemSize = itemTexts.length;
        itemData.clear();
        // Both arrays are sized by lightIcons, not itemTexts, so they have 10 slots.
        itemImages = new Integer[lightIcons.length];
        itemTextColors = new ColorStateList[lightIcons.length];

        for (int i = 0; i < lightIcons.length; i++) {
            // Given resetItemSelection, mode 1 shows darkIconsSelected only at slot 8, and any
            // other mode shows lightIcons in every slot.
            if (this.itemSelected[i] == true) {
                itemImages[i] = resolvedIcons[i];
            } else {
                itemImages[i] = disabledIcons[i];
            }
            // Every slot gets the same ColorStateList instance.
            itemTextColors[i] = textColorStates;
        }
        for (int i = 0; i < itemSize; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("ItemImage", itemImages[i]);//图像
            row.put("ItemText", itemTexts[i]);//文字
            row.put("ItemTextColor", itemTextColors[i]);//颜色
            itemData.add(row);//添加到数据
        }
    }

    /**
     * Sets every slot true, then in mode 1 clears slot 8, making it the only item shown as
     * disabled.
     */
    private void resetItemSelection() {
        boolean isNightMode = WebReaderActivity.getDayNightMode() == 1;
        for (int i = 0; i < itemSelected.length; i++) {
            itemSelected[i] = true;
        }
        if (isNightMode) {
            itemSelected[8] = false;
        }
    }

    /**
     * Shows FontDownloadFragment with currReader = 1 under tag "ReaderError"; like the other show*
     * methods it slides in from the bottom, replaces android.R.id.content and is added to the back
     * stack so Back undoes the replacement.
     */
    final void showErrorFragment() {
        FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        Bundle args = new Bundle();
        args.putInt("currReader", 1);
        FontDownloadFragment newFragment = new FontDownloadFragment(args);
        ft.replace(android.R.id.content, newFragment, "ReaderError");
        ft.addToBackStack((String) null);
        // commitAllowingStateLoss lets the commit go ahead after the activity has saved its state
        // instead of throwing, at the cost of the change being lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Passes the reader's book id unchanged to BookshelfManager.openCommentPage; getBookId must
     * not return null, since contains is called on it.
     */
    final void openForumThread() {
        String url = ReadingJoyApp.webReader.readerView.getBookId();
        // Book ids containing "/" never reach the comment page. A toast is shown instead.
        if (url.contains("/")) {
            ToastHelper.makeText(this.getActivity(), "此书暂时无法跟帖", Toast.LENGTH_SHORT).show();
        } else {
            BookshelfManager.getInstance(getActivity()).openCommentPage(url);
        }
    }

    final void showLayoutFragment() {
        FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        ReaderStyleMenu newFragment = new ReaderStyleMenu();
        ft.replace(android.R.id.content, newFragment, "ReaderLayout");
        ft.addToBackStack((String) null);
        ft.commitAllowingStateLoss();
    }

    final void showJumpFragment() {
        FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        JumpMenu newFragment = new JumpMenu();
        ft.replace(android.R.id.content, newFragment, "ReaderJump");
        ft.addToBackStack((String) null);
        ft.commitAllowingStateLoss();
    }

    final void showLightFragment() {
        FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        BrightnessFragment newFragment = new BrightnessFragment();
        ft.replace(android.R.id.content, newFragment, "ReaderLight");
        ft.addToBackStack((String) null);
        ft.commitAllowingStateLoss();
    }

    final void showFontFragment() {
        FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        FontMenu newFragment = new FontMenu();
        // mode is assigned before the transaction commits, so it is in place before the fragment
        // builds its views.
        newFragment.mode = 0;
        ft.replace(android.R.id.content, newFragment, "ReaderFont");
        ft.addToBackStack((String) null);
        ft.commitAllowingStateLoss();
    }

    final void showBgFragment() {
        // In mode 1 nothing happens and no panel opens.
        if (WebReaderActivity.getDayNightMode() != 1) {
            FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            BgMenuFragment newFragment = new BgMenuFragment();
            ft.replace(android.R.id.content, newFragment, "ReaderBg");
            ft.addToBackStack((String) null);
            ft.commitAllowingStateLoss();
        }
    }

    final void showMoreFragment() {
        FragmentTransaction ft = ReadingJoyApp.webReader.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        ReaderMoreFragment newFragment = new ReaderMoreFragment();
        ft.replace(android.R.id.content, newFragment, "ReaderMore");
        ft.addToBackStack((String) null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Loads itemTexts before buildMenuItems, which writes slot 6 and reads the array's length, and
     * fills itemData before the adapter receives it.
     */
    private void initGridView(View view) {
        this.gridView = (GridView) view.findViewById(R.id.menu_bottom);
        // Five columns lay up to ten items out in at most two rows.
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        itemTexts = view.getResources().getStringArray(R.array.str_webreader_mMenuStrs);
        buildMenuItems();
        adapter = new ReaderMenuAdapter(view.getContext(), itemData);
        adapter.setEnabled(itemSelected);
        gridView.setAdapter(adapter);
        OnItemClickListener listener = new ReaderMenuItemListener(this);
        gridView.setOnItemClickListener(listener);
    }

    public boolean isMenuShowing() {
        FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
        Fragment currFragment = fm.findFragmentByTag("ReaderMenu");
        return currFragment != null;
    }

    /**
     * Removes the "ReaderMenu" fragment, runs the removal at once, then also pops the top
     * back-stack entry; any exception is only printed, so a failed hide leaves the menu on screen.
     */
    public void hideMenu() {
        try {
            FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
            Fragment currFragment = fm.findFragmentByTag("ReaderMenu");
            if (currFragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(currFragment);
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
                fm.popBackStack();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the menu layout and wires its views; the title and the three header buttons are
     * found before initGridView because buildMenuItems styles them.
     */
    @Override
    public View createView() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.webreader_menu, null);
        
        titleView = (TextView) view.findViewById(R.id.bookname);
        titleView.setText(ReadingJoyApp.webReader.readerView.getBookTitle());
        headerLayout = (LinearLayout) view.findViewById(R.id.readermenu);
        headerLayout.setOnClickListener(new MenuEmptyClickListener(this));
        nightModeButton = (Button) view.findViewById(R.id.btn_back);
        // This button runs CloseClickListener, which calls finish() on getActivity().
        nightModeButton.setOnClickListener(new CloseClickListener(this));
        bookmarkButton = (Button) view.findViewById(R.id.btn_bookmark);
        bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
        hiddenButton = (Button) view.findViewById(R.id.btn_search);
        // Hidden with GONE, so it takes no space and gets no taps despite its listener.
        hiddenButton.setVisibility(View.GONE);
        hiddenButton.setOnClickListener(new HiddenButtonClickListener(this));
        initGridView(view);
        // A touch that ends on the root and is not consumed by a child closes the menu through
        // ReaderMenuTouchListener.
        view.setOnTouchListener(new ReaderMenuTouchListener(this));
        return view;
    }

    static {
        TEXT_WHITE = Color.parseColor("#ffffff");
        TEXT_GRAY = Color.parseColor("#757c8d");
        TEXT_DARK = Color.parseColor("#424542");
        NIGHT_BG_DEEP = Color.parseColor("#101819");
    }
}
