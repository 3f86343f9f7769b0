/*
 * Builds a bottom note menu: a theme button, a chapter-name button and a four-column grid whose
 * listener classes can call showLightFragment, showFontFragment or launchNote. buildGridItems
 * picks the day or night icon set, text colour and item-2 label from
 * WebReaderActivity.getDayNightMode(). It then refills gridItems with one map per entry under the
 * keys ItemImage, ItemText and ItemTextColor, which ReaderMenuAdapter is built from. createView
 * has to load itemTexts before calling buildGridItems, because that method writes into and
 * iterates the array.
 */
package cn.velvinor.webreader.menu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteMenu extends BaseMenu {
    ReaderMenuAdapter gridAdapter;
    /**
     * One flag per grid item, also passed to the adapter through setEnabled; buildGridItems resets
     * every entry to true before choosing icons.
     */
    boolean[] itemChecked = new boolean[4];
    /**
     * Raw list of HashMaps, cleared and refilled in place, so it stays the same list object that
     * createView handed to ReaderMenuAdapter.
     */
    private List gridItems = new ArrayList();

    private Button themeButton;
    Button chapterNameButton;
    private GridView gridView;
    private Integer[] itemImages;
    private ColorStateList[] itemTextColors;
    private String[] itemTexts;
    /**
     * The four icon arrays are indexed by grid position 0 to 3; the two checked arrays differ only
     * at index 2, the entry whose text switches with the mode.
     */
    final int[] dayIcons = { R.drawable.d2130838540, R.drawable.d2130838538, R.drawable.d2130838528, R.drawable.d2130838532 };
    final int[] dayIconsChecked = { R.drawable.d2130838071, R.drawable.d2130838066, R.drawable.d2130838040, R.drawable.d2130838051 };
    final int[] nightIcons = { R.drawable.d2130838541, R.drawable.d2130838539, R.drawable.d2130838529, R.drawable.d2130838533 };
    final int[] nightIconsChecked = { R.drawable.d2130838071, R.drawable.d2130838066, R.drawable.d2130838043, R.drawable.d2130838051 };

    /**
     * Mode 1 takes the night drawable and the webreader_bottom_night_color list, any other value
     * the day ones. If reading the colour XML throws, the exception is swallowed and textColor
     * remains null.
     */
    private void updateThemeButton() {
        int imageResource = 0;
        ColorStateList textColor = null;
        if (WebReaderActivity.getDayNightMode() == 1)
        {
            imageResource = R.drawable.d2130838554;
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(R.color.webreader_bottom_night_color);
                try
                {
                    textColor = ColorStateList.createFromXml(getActivity().getResources(), xml);
                }
                finally
                {
                    // Closed in finally so the parser is released even when createFromXml throws.
                    xml.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            imageResource = R.drawable.d2130838553;
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(R.color.webreader_bottom_day_color);
                try
                {
                    textColor = ColorStateList.createFromXml(getActivity().getResources(), xml);
                }
                finally
                {
                    xml.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        this.themeButton.setBackgroundResource(imageResource);
        this.chapterNameButton.setTextColor(textColor);
    }

    /**
     * Calls updateThemeButton and resetItemChecked first, so the toolbar and the flags match the
     * current mode before the grid data is rebuilt.
     */
    final void buildGridItems() {
        updateThemeButton();
        resetItemChecked();
        ColorStateList textColor = null;
        int[] iconArray;
        int[] iconCheckArray;
        if (WebReaderActivity.getDayNightMode() == 1)
        {
            iconArray = this.nightIcons;
            iconCheckArray = this.nightIconsChecked;
            // In night mode, entry 2 gets str_reader_daytime; the day branch below gives it
            // str_reader_nighttime instead.
            this.itemTexts[2] = getActivity().getResources().getString(R.string.str_reader_daytime);
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(R.color.webreader_bottom_night_color);
                try
                {
                    textColor = ColorStateList.createFromXml(getActivity().getResources(), xml);
                }
                finally
                {
                    xml.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            iconArray = this.dayIcons;
            iconCheckArray = this.dayIconsChecked;
            this.itemTexts[2] = getActivity().getResources().getString(R.string.str_reader_nighttime);
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(R.color.webreader_bottom_day_color);
                try
                {
                    textColor = ColorStateList.createFromXml(getActivity().getResources(), xml);
                }
                finally
                {
                    xml.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        int length = this.itemTexts.length;
        this.gridItems.clear();
        // Arrays are sized by dayIcons (4), not by itemTexts, so the second loop assumes itemTexts
        // has at most four entries; a fifth would index past itemImages.
        this.itemImages = new Integer[this.dayIcons.length];
        this.itemTextColors = new ColorStateList[this.dayIcons.length];
        for (int i = 0; i < this.dayIcons.length; i++) {
            // A true flag takes the icon from iconArray and a false one from iconCheckArray; after
            // resetItemChecked every item gets iconArray, so in night mode index 2 shows
            // nightIcons[2].
            this.itemImages[i] = this.itemChecked[i] ? iconArray[i] : iconCheckArray[i];
            this.itemTextColors[i] = textColor;
        }
        for (int j = 0; j < length; j++) {
            HashMap map = new HashMap();
            map.put("ItemImage", this.itemImages[j]);
            map.put("ItemText", this.itemTexts[j]);
            map.put("ItemTextColor", this.itemTextColors[j]);
            this.gridItems.add(map);
        }
    }

    private void resetItemChecked() {
        for (int i = 0; i < this.itemChecked.length; i++) {
            this.itemChecked[i] = true;
        }
    }

    /**
     * Replaces android.R.id.content with a BrightnessFragment tagged ReaderLight and adds the step
     * to the back stack, so Back restores the previous content; commitAllowingStateLoss avoids the
     * exception a plain commit throws once the activity has saved its state.
     */
    final void showLightFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        transaction.replace(android.R.id.content, new BrightnessFragment(), "ReaderLight");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    final void showFontFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        FontMenu fragment = new FontMenu();
        // mode is set before the transaction commits, so it is already in place when the
        // fragment's lifecycle starts.
        fragment.mode = 1;
        transaction.replace(android.R.id.content, fragment, "ReaderFont");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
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

    @Override
    public View createView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.webreader_note_menu, null);
        this.themeButton = ((Button)view.findViewById(R.id.btn_back));
        this.chapterNameButton = ((Button)view.findViewById(R.id.btn_chapter));
        this.themeButton.setOnClickListener(new ToolbarCloseListener(this));
        // The button label follows the Reader_ChapterNameShow preference, which counts as false
        // when unset; ChapterNameToggleListener handles clicks.
        if (ReadingJoyApp.iydSys.getBoolean("Reader_ChapterNameShow", false))
        {
            this.chapterNameButton.setText("\u9690\u85cf\u7ae0\u8282\u540d");
        }
        else
        {
            this.chapterNameButton.setText("\u663e\u793a\u7ae0\u8282\u540d");
        }
        this.chapterNameButton.setOnClickListener(new ChapterNameToggleListener(this));
        updateThemeButton();
        this.gridView = ((GridView)view.findViewById(R.id.menu_bottom));
        this.gridView.setNumColumns(4);
        this.gridView.setGravity(Gravity.CENTER);
        this.gridView.setVerticalSpacing(0);
        this.gridView.setHorizontalSpacing(0);
        // Must run before buildGridItems, which overwrites itemTexts[2] and iterates the whole
        // array.
        this.itemTexts = view.getResources().getStringArray(R.array.str_note_mMenuStrs);
        buildGridItems();
        this.gridAdapter = new ReaderMenuAdapter(view.getContext(), this.gridItems);
        this.gridAdapter.setEnabled(this.itemChecked);
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
        view.setOnTouchListener(new MenuDismissTouchListener2(this));
        return view;
    }

    // Lets the listener classes of this menu open a note screen.
    static void launchNote(NoteMenu menu, int noteType) {
        menu.openNote(noteType);
    }

    /**
     * Finishes the hosting activity, then starts WebReaderNote with the note type in the "type"
     * extra; finish() does not detach the fragment at once, so getActivity() still serves setClass
     * and startActivity.
     */
    private void openNote(int noteType) {
        getActivity().finish();
        Intent intent = new Intent();
        intent.putExtra("type", noteType);
        intent.setClass(getActivity(), WebReaderNote.class);
        startActivity(intent);
    }

    /**
     * Looks up the fragment tagged NoteMenu in the activity's support fragment manager, so it only
     * reports a menu that was added under that tag.
     */
    public boolean isNoteMenuShown() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("NoteMenu");
        return f != null;
    }

    public void dismissNoteMenu() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("NoteMenu");
        if (f != null)
        {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(f);
            transaction.commitAllowingStateLoss();
            // Runs the removal now rather than later, so an isNoteMenuShown call straight after
            // returns false.
            fm.executePendingTransactions();
        }
    }
}
