/*
 * Handles taps on NoteMenu's grid by position. Positions 0, 1 and 3 close the menu and pop the
 * back stack, then launch a note with mode 1, the light fragment or the font fragment. Position 2
 * toggles day and night and rebuilds the grid while the menu stays open; other positions do
 * nothing.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderNote;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final NoteMenu owner;

	MenuItemClickListener(NoteMenu noteMenu) {
		owner = noteMenu;
	}

	public void onItemClick(AdapterView parent, View view, int index, long id) {

		switch (index) {

		case 0:
			owner.dismissNoteMenu();
			android.support.v4.app.FragmentManager f = owner.getActivity().getSupportFragmentManager();
			f.popBackStack();

			NoteMenu.launchNote(owner, 1);

			break;
		case 3:
			owner.dismissNoteMenu();
			android.support.v4.app.FragmentManager fm = owner.getActivity().getSupportFragmentManager();
			fm.popBackStack();
			owner.showFontFragment();
			break;
		case 2:
			// Mode 0 switches to 1 and "night"; every other mode switches to 0 and "day".
			if (WebReaderActivity.getDayNightMode() == 0) {
				WebReaderActivity.setDayNightMode(1);
				((WebReaderNote) owner.getActivity()).setDayNightMode("night");
			} else {
				WebReaderActivity.setDayNightMode(0);
				((WebReaderNote) owner.getActivity()).setDayNightMode("day");
			}
			// The grid is rebuilt for the new mode and the adapter gets the current itemChecked
			// state before redrawing.
			owner.buildGridItems();
			owner.gridAdapter.setEnabled(owner.itemChecked);
			owner.gridAdapter.notifyDataSetChanged();
			break;

		case 1:
			owner.dismissNoteMenu();
			android.support.v4.app.FragmentManager fragmentManager = owner.getActivity().getSupportFragmentManager();
			fragmentManager.popBackStack();
			owner.showLightFragment();
			break;
		}
	}

}
