/*
 * Dispatches clicks on the reader's main menu by position, 0 to 9, to ReaderMenuFragment actions.
 * Most positions close the menu and then open a sub-panel or another screen. Positions 3, 6, 7 and
 * 8 first call refreshSettings on the global reader view. Position 6 toggles day/night mode in
 * place and rebuilds the menu instead of closing it. Positions outside 0 to 9 do nothing.
 */
package cn.velvinor.webreader.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.reader.ui.TocActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

class ReaderMenuItemListener implements AdapterView.OnItemClickListener {
    final ReaderMenuFragment mainFragment;

    ReaderMenuItemListener(ReaderMenuFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The cases depend on the item order in the adapter's list. Adding or moving an item
        // changes which action a row triggers.
        switch (i) {
            case 0:
                this.mainFragment.hideMenu();
                // Opens TocActivity on its first tab with request code 200. It is started from the
                // activity, whose onActivityResult opens the chosen chapter: this fragment is gone
                // by then.
                Intent intent = new Intent(this.mainFragment.getActivity(), TocActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("default_tab", 0);
                bundle.putInt("readerFlag", 1);
                intent.putExtras(bundle);
                this.mainFragment.getActivity().startActivityForResult(intent, 200);
                return;
            case 1:
                this.mainFragment.hideMenu();
                this.mainFragment.showErrorFragment();
                return;
            case 2:
                this.mainFragment.hideMenu();
                this.mainFragment.openForumThread();
                return;
            case 3:
                ReadingJoyApp.webReader.readerView.refreshSettings();
                this.mainFragment.hideMenu();
                this.mainFragment.showLayoutFragment();
                return;
            case 4:
                this.mainFragment.hideMenu();
                this.mainFragment.showJumpFragment();
                return;
            case 5:
                this.mainFragment.hideMenu();
                this.mainFragment.showLightFragment();
                return;
            case 6:
                ReadingJoyApp.webReader.readerView.refreshSettings();
                // Mode 0 switches to night (1) and applies the night background. Any other mode
                // returns to day (0) and reapplies the saved theme through ReaderThemeManager. In
                // both cases the reader view is reloaded afterwards so the page picks up the new
                // colours.
                if (WebReaderActivity.getDayNightMode() == 0) {
                    WebReaderActivity.setDayNightMode(1);
                    ((WebReaderActivity) this.mainFragment.getActivity()).applyNightBackground();
                } else {
                    WebReaderActivity.setDayNightMode(0);
                    ReaderThemeManager.applySavedTheme((WebReaderActivity) this.mainFragment.getActivity(), true);
                }
                ((WebReaderActivity) this.mainFragment.getActivity()).readerView.reload();
                // The menu stays open, so its items and flags are rebuilt and pushed into the
                // adapter. notifyDataSetChanged reruns getView, which re-evaluates the night-mode
                // disabling of row 8 and the dimmed text colours.
                this.mainFragment.buildMenuItems();
                this.mainFragment.adapter.setEnabled(this.mainFragment.itemSelected);
                this.mainFragment.adapter.notifyDataSetChanged();
                return;
            case 7:
                ReadingJoyApp.webReader.readerView.refreshSettings();
                this.mainFragment.hideMenu();
                this.mainFragment.showFontFragment();
                return;
            case 8:
                ReadingJoyApp.webReader.readerView.refreshSettings();
                // In night mode this item only refreshes settings, and the adapter draws it
                // disabled.
                if (WebReaderActivity.getDayNightMode() == 0) {
                    this.mainFragment.hideMenu();
                    this.mainFragment.showBgFragment();
                    return;
                }
                return;
            case 9:
                this.mainFragment.hideMenu();
                this.mainFragment.showMoreFragment();
                return;
            default:
                return;
        }
    }
}
