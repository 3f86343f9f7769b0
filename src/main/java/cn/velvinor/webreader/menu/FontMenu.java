/*
 * Builds the font settings menu, which picks a text size and a typeface for either the reader or
 * the note page depending on mode, and saves both to app preferences. The listener classes in this
 * package share its package-private fields. FontSizeClickListener and FontSizeSeekListener read
 * sizeSeekBar, sizeLabel and mode. FontItemClickListener, FontDownloadHandler,
 * FontDownloadListener and the two Runnables pass fontItems, selectedFontIndex,
 * downloadProgressText and fontAdapter along a download. createView must run first, because it
 * assigns the views, the list and the adapter these classes use.
 */
package cn.velvinor.webreader.menu;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.webreader.menu.base.StyleConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderNote;

import com.velvinor.iyd.ReaderSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontMenu extends BaseMenu {
    /**
     * Titles of the three built-in entries, in the order initFontList adds them;
     * DownloadDoneRunnable relies on that order by index.
     */
    private static final String[] FONT_NAMES = new String[]{"系统默认", "方正兰亭黑", "方正新书宋"};
    private static final String FONT_LANTHING = "fzlth.TTF";
    private static final String FONT_SONG = "fzst_GBK.ttf";
    /**
     * Download endpoints used as the fontPath of a built-in font while its file is missing from
     * the download folder.
     */
    private static final String FONT_DOWNLOAD_LANTHING = "http://reader.example/mobile/reader/bs/getFont?fontid=3";
    private static final String FONT_DOWNLOAD_SONG = "http://reader.example/mobile/reader/bs/getFont?fontid=2";
    List fontItems = null;
    FontListAdapter fontAdapter = null;
    /**
     * Index into fontItems of the last tapped row, or -1 until a row is tapped;
     * DownloadDoneRunnable does nothing while it is -1.
     */
    int selectedFontIndex = -1;
    UserRequest downloader;
    TextView sizeLabel;
    /**
     * Tip view of the last tapped row, reused by the download Runnables to show progress and to
     * hide the tip on completion.
     */
    TextView downloadProgressText;
    SeekBar sizeSeekBar;
    private LinearLayout sizePanel;
    private Button fontSizeButton1, fontSizeButton2, fontSizeButton3,
            fontSizeButton4, fontSizeButton5, fontSizeButton6;
    private TextView fontListLabel;
    private ListView fontListView;
    private LinearLayout fontListLayout;
    private LinearLayout touchLayout;
    private final int DOWNLOAD_REQUEST_CODE = 999;
    /**
     * 0: 阅读页面字体
     * 1: 批注页面字体
     */
    int mode = 0;
    private Handler handler = new FontDownloadHandler(this);

    public static String defaultFontUrl() {
        return "";
    }

    /**
     * Saved path of the chosen typeface, shared by both modes and read under the same key that
     * saveFontUrl writes.
     */
    public static String getSavedFontUrl() {
        return ReadingJoyApp.iydSys.getString("Reader_FontUrl",
                defaultFontUrl());
    }

    /**
     * Index 0 to 5 of the highlighted size button; the note page falls back to index 1 when
     * nothing is stored.
     */
    private int getSavedFontSizeIndex() {
        return mode == 0 ? ReaderSettings.getFontSizeButtonNum()
                : ReadingJoyApp.iydSys.getInt("Note_FontSizeButtonNum", 1);
    }

    /**
     * Returns the stored scaled size. In mode 1 the default of 14.5 matches the size applied by
     * the second note button, whose index 1 is also the note default.
     */
    final float getSavedTextZoom() {
        return mode == 0 ? ReadingJoyApp.iydSys.getFloat("Reader_TextZoom", StyleConfig.getMediumStyle(false).fontSize)
                : ReadingJoyApp.iydSys.getFloat("Note_TextZoom", 14.5F);
    }

    /**
     * Maps a size value to the scale stored as Reader_TextZoom, and zoomToProgress is its inverse;
     * for example, 40 gives 40 * 0.5 + 5 = 25.
     */
    public static float toFontScale(float fontSize) {
        return (float) (fontSize * 0.5D + 5.0D);
    }

    private void refreshSizeButtons() {
        int idx = getSavedFontSizeIndex();
        highlightSizeButton(idx);
    }

    private void bindButtonListeners() {
        fontSizeButton1.setOnClickListener(new FontSizeClickListener(this));
        fontSizeButton2.setOnClickListener(new FontSizeClickListener(this));
        fontSizeButton3.setOnClickListener(new FontSizeClickListener(this));
        fontSizeButton4.setOnClickListener(new FontSizeClickListener(this));
        fontSizeButton5.setOnClickListener(new FontSizeClickListener(this));
        fontSizeButton6.setOnClickListener(new FontSizeClickListener(this));
    }

    private void applyTextColors() {
        if (WebReaderActivity.getDayNightMode() == 1) {
            sizeLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontListLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontSizeButton1.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontSizeButton2.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontSizeButton3.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontSizeButton4.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontSizeButton5.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            fontSizeButton6.setTextColor(ReaderMenuFragment.TEXT_GRAY);
        } else {
            sizeLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontListLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontSizeButton1.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontSizeButton2.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontSizeButton3.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontSizeButton4.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontSizeButton5.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            fontSizeButton6.setTextColor(ReaderMenuFragment.TEXT_WHITE);
        }
    }

    /**
     * Swaps the three preset buttons for the slider panel and back; button 6 is the toggle, and
     * buttons 4 and 5 are already hidden by initViews.
     */
    final void toggleSizePanel() {
        if (sizePanel.getVisibility() == View.GONE) {
            sizePanel.setVisibility(View.VISIBLE);
            fontSizeButton1.setVisibility(View.GONE);
            fontSizeButton2.setVisibility(View.GONE);
            fontSizeButton3.setVisibility(View.GONE);
            sizeLabel.setText("字体大小" + "  " + sizeSeekBar.getProgress() + "/100");
            // Moving the bar to the saved size fires FontSizeSeekListener.onProgressChanged when
            // the value changes, and that rewrites the label with the new progress.
            sizeSeekBar.setProgress(zoomToProgress(getSavedTextZoom()));
        } else {
            sizePanel.setVisibility(View.GONE);
            fontSizeButton1.setVisibility(View.VISIBLE);
            fontSizeButton2.setVisibility(View.VISIBLE);
            fontSizeButton3.setVisibility(View.VISIBLE);
            sizeLabel.setText("字体大小");
        }
    }

    /**
     * Inverse of toFontScale: a zoom of 25 gives (25 - 5) * 2 = 40. The cast truncates fractions,
     * and 14.5 gives exactly 19.
     */
    int zoomToProgress(float textZoom) {
        return (int) ((textZoom - 5.0F) * 2.0F);
    }

    /**
     * Reader sizes go through ReaderSettings and note sizes to their own preference key, so the
     * two modes keep separate highlighted buttons.
     */
    void saveFontSizeIndex(int index) {
        if (mode == 0)
            ReaderSettings.setFontSizeButtonNum(index);
        else
            ReadingJoyApp.iydSys.putInt("Note_FontSizeButtonNum", index);
    }

    /**
     * Mode 0 expects an unscaled size, stores toFontScale of it and then reloads the reader, so 40
     * is stored as 25. Mode 1 stores the value as given and requires the hosting activity to be a
     * WebReaderNote, or the cast throws ClassCastException.
     */
    void applyTextZoom(float fontSize) {
        if (mode == 0) {
            float zoom = toFontScale(fontSize);
            ReadingJoyApp.iydSys.putFloat("Reader_TextZoom", zoom);
            ReadingJoyApp.webReader.logSize(zoom);
            ReadingJoyApp.webReader.readerView.reload();
        } else {
            ReadingJoyApp.iydSys.putFloat("Note_TextZoom", fontSize);
            ((WebReaderNote) getActivity()).setTextZoom2(fontSize);
        }
    }

    /**
     * All six buttons are cleared first so that only one stays selected; an index outside 0 to 5
     * leaves none selected.
     */
    void highlightSizeButton(int index) {
        fontSizeButton1.setSelected(false);
        fontSizeButton2.setSelected(false);
        fontSizeButton3.setSelected(false);
        fontSizeButton4.setSelected(false);
        fontSizeButton5.setSelected(false);
        fontSizeButton6.setSelected(false);
        switch (index) {
            case 0:
                fontSizeButton1.setSelected(true);
                break;
            case 1:
                fontSizeButton2.setSelected(true);
                break;
            case 2:
                fontSizeButton3.setSelected(true);
                break;
            case 3:
                fontSizeButton4.setSelected(true);
                break;
            case 4:
                fontSizeButton5.setSelected(true);
                break;
            case 5:
                fontSizeButton6.setSelected(true);
                break;
        }
    }


    private void initViews(View v) {
        if (v != null) {
            fontSizeButton1 = (Button) v.findViewById(R.id.font_size_1);
            fontSizeButton2 = (Button) v.findViewById(R.id.font_size_2);
            fontSizeButton3 = (Button) v.findViewById(R.id.font_size_3);
            fontSizeButton4 = (Button) v.findViewById(R.id.font_size_4);
            fontSizeButton5 = (Button) v.findViewById(R.id.font_size_5);
            fontSizeButton6 = (Button) v.findViewById(R.id.font_size_6);
            // Only buttons 1 to 3 and 6 are shown; buttons 4 and 5 stay hidden but still get
            // listeners.
            fontSizeButton6.setVisibility(View.VISIBLE);
            fontSizeButton4.setVisibility(View.GONE);
            fontSizeButton5.setVisibility(View.GONE);
            bindButtonListeners();
            // Highlighting needs mode to be set already, since it reads either the reader
            // preference or the note preference.
            refreshSizeButtons();
        }
    }

    public static void saveFontUrl(String fontUrl) {
        ReadingJoyApp.iydSys.putString("Reader_FontUrl", fontUrl);
    }

    /**
     * Removes the fragment tagged ReaderFont and runs the transaction at once, so callers such as
     * DismissTouchListener can pop the back stack right after. commitAllowingStateLoss lets this
     * run even after the activity has saved its state.
     */
    public void dismissFontFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment menuFragment = fm.findFragmentByTag("ReaderFont");
        if (menuFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(menuFragment);
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    public boolean isFontFragmentShowing() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment menuFragment = fm.findFragmentByTag("ReaderFont");
        if (menuFragment != null)
            return true;
        else
            return false;
    }

    /**
     * Rebuilds fontItems from scratch on each call. It adds the system entry, the two built-in
     * fonts, and then every .ttf file in BookPaths.fontDir in the order listFiles returns them.
     */
    private void initFontList(View v) {
        fontListView = (ListView) v.findViewById(R.id.font_list);
        fontListLabel = (TextView) v.findViewById(R.id.font_current_tv);
        fontListLayout = (LinearLayout) v.findViewById(R.id.font_list_layout);
        fontListLayout.setVisibility(View.VISIBLE);

        if (fontItems != null) {
            fontItems.clear();
            fontItems = null;
        }
        downloader = new UserRequest(getActivity(), handler);


        fontItems = new ArrayList();
        FontItem systemFont = new FontItem(this);
        systemFont.title = FONT_NAMES[0];
        systemFont.fontPath = "";
        fontItems.add(systemFont);

        FontItem lanting = new FontItem(this);
        lanting.title = FONT_NAMES[1];
        // A built-in font points at its local file once that file is present, and at its download
        // endpoint otherwise. The http prefix then drives the adapter's tip and the click
        // listener's download path.
        if (new File(BookPaths.fontDownloadDir + FONT_LANTHING).exists())
            lanting.fontPath = BookPaths.fontDownloadDir + FONT_LANTHING;
        else
            lanting.fontPath = FONT_DOWNLOAD_LANTHING;
        fontItems.add(lanting);

        FontItem song = new FontItem(this);
        song.title = FONT_NAMES[2];
        if (new File(BookPaths.fontDownloadDir + FONT_SONG).exists())
            song.fontPath = BookPaths.fontDownloadDir + FONT_SONG;
        else
            song.fontPath = FONT_DOWNLOAD_SONG;
        fontItems.add(song);

        // 用户添加的字体
        File fontDir = new File(BookPaths.fontDir);
        File fonts[] = fontDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list then holds
        // just the three built-in entries.
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                // The extension check ignores case, so .TTF matches too; subfolders and other font
                // formats are skipped.
                if (fonts[i].isFile()
                        && fonts[i].getPath().toLowerCase().endsWith(".ttf")) {
                    FontItem customFont = new FontItem(this);
                    customFont.title = fonts[i].getName();
                    customFont.fontPath = fonts[i].getPath();
                    fontItems.add(customFont);
                }
            }
        }

        fontAdapter = new FontListAdapter(this, fontItems);
        fontListView.setAdapter(fontAdapter);
        fontListView.setOnItemClickListener(new FontItemClickListener(this));
    }


    @Override
    public View createView() {
        // 当前选定字号的按钮高亮显示。
        // 当前字体列表的现实，以及选定好的字体的显示
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.webreader_font_menu, null);
        sizeLabel = (TextView) v.findViewById(R.id.font_size_tv);
        initViews(v);
        initFontList(v);
        applyTextColors();
        // Note mode offers no typeface choice, so the list built above is hidden but still
        // populated.
        if (mode == 1) {
            fontListLayout.setVisibility(View.GONE);
        }

        // Touches on the inner panel are consumed there, so only touches outside it reach the
        // root's DismissTouchListener.
        touchLayout = (LinearLayout) v.findViewById(R.id.menu_font_layout);
        touchLayout.setOnTouchListener(new ConsumeTouchListener(this));

        sizePanel = (LinearLayout) v.findViewById(R.id.slider_panel);
        sizeSeekBar = (SeekBar) v.findViewById(R.id.font_size_sb);
        // A range of 0 to 100 matches zoomToProgress for scaled sizes from 5 to 55.
        sizeSeekBar.setMax(100);
        sizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

        // 抬起手指时关闭字体菜单
        v.setOnTouchListener(new DismissTouchListener(this));

        return v;

    }


}
