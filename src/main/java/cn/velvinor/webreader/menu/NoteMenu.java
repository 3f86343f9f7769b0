package cn.velvinor.webreader.menu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Note menu with a four-column icon grid. Icons, checked flags and colors are parallel arrays
 * indexed 0–3.
 */
public class NoteMenu extends BaseMenu {
    ReaderMenuAdapter gridAdapter;
    /**
     * Its length must match the four entries of each icon array, because buildGridItems indexes
     * all of them with the same i.
     */
    boolean[] itemChecked = new boolean[4];
    private List gridItems = new ArrayList();

    private Button themeButton;
    Button chapterNameButton;
    private GridView gridView;
    private Integer[] itemImages;
    private ColorStateList[] itemTextColors;
    private String[] itemTexts;
    final int[] dayIcons = { 2130838540, 2130838538, 2130838528, 2130838532 };
    final int[] dayIconsChecked = { 2130838071, 2130838066, 2130838040, 2130838051 };
    final int[] nightIcons = { 2130838541, 2130838539, 2130838529, 2130838533 };
    final int[] nightIconsChecked = { 2130838071, 2130838066, 2130838043, 2130838051 };

    /**
     * Theme mode 1 selects the night background and color list, and any other mode selects the day
     * ones. XML parse failures are swallowed.
     */
    private void updateThemeButton() {
        int imageResource = 0;
        ColorStateList textColor = null;
        if (WebReaderActivity.getDayNightMode() == 1)
        {
            imageResource = 2130838554;
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(2131361954);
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
            imageResource = 2130838553;
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(2131361953);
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
     * Requires itemTexts to be loaded first, with three to four entries. Index 2 is overwritten,
     * and the second loop reads itemImages, which has only four slots.
     */
    final void buildGridItems() {
        updateThemeButton();
        // After this reset every flag is true, so each image below comes from iconArray, not
        // iconCheckArray.
        resetItemChecked();
        ColorStateList textColor = null;
        int[] iconArray;
        int[] iconCheckArray;
        if (WebReaderActivity.getDayNightMode() == 1)
        {
            iconArray = this.nightIcons;
            iconCheckArray = this.nightIconsChecked;
            this.itemTexts[2] = getActivity().getResources().getString(2131165710);
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(2131361954);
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
            this.itemTexts[2] = getActivity().getResources().getString(2131165711);
            try
            {
                XmlResourceParser xml = getActivity().getResources().getXml(2131361953);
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
        // The list is cleared in place, not replaced, so anything already holding gridItems sees
        // the rebuilt entries.
        this.gridItems.clear();
        this.itemImages = new Integer[this.dayIcons.length];
        this.itemTextColors = new ColorStateList[this.dayIcons.length];
        for (int i = 0; i < this.dayIcons.length; i++) {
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

    final void showLightFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(2130968587, 2130968588);
        // It is added to the back stack, so Back pops the brightness fragment instead of leaving
        // the screen.
        transaction.replace(android.R.id.content, new BrightnessFragment(), "ReaderLight");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    final void showFontFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(2130968587, 2130968588);
        FontMenu fragment = new FontMenu();
        // The mode is set before the commit so the fragment has it when it creates its view.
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
        View view = getActivity().getLayoutInflater().inflate(2130903286, null);
        this.themeButton = ((Button)view.findViewById(2131297868));
        this.chapterNameButton = ((Button)view.findViewById(2131297957));
        this.themeButton.setOnClickListener(new ToolbarCloseListener(this));
        // The button offers the opposite of the current state. The flag defaults to false, meaning
        // chapter names are hidden.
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
        this.gridView = ((GridView)view.findViewById(2131297870));
        this.gridView.setNumColumns(4);
        // 17 is Gravity.CENTER.
        this.gridView.setGravity(17);
        this.gridView.setVerticalSpacing(0);
        this.gridView.setHorizontalSpacing(0);
        // itemTexts must be loaded before buildGridItems, which writes index 2 and sizes the grid
        // from it.
        this.itemTexts = view.getResources().getStringArray(2131230760);
        buildGridItems();
        this.gridAdapter = new ReaderMenuAdapter(view.getContext(), this.gridItems);
        // The adapter receives the same itemChecked array instance that buildGridItems reads.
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

    private void openNote(int noteType) {
        // This activity is finished first. The note screen is then started with the note type in
        // the "type" extra.
        getActivity().finish();
        Intent intent = new Intent();
        intent.putExtra("type", noteType);
        intent.setClass(getActivity(), WebReaderNote.class);
        startActivity(intent);
    }

    /**
     * True whenever a fragment tagged "NoteMenu" is in the activity's manager.
     */
    public boolean isNoteMenuShown() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("NoteMenu");
        return f != null;
    }

    /**
     * Does nothing when no "NoteMenu" fragment is present.
     */
    public void dismissNoteMenu() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("NoteMenu");
        if (f != null)
        {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(f);
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }
}
