/*
 * Holds one font entry's title and url for ItemListAdapter, tied to a ReaderFontMenu.
 */
package com.velvinor.iyd.menu;

class MenuItem {
	final ReaderFontMenu fontMenu;

	MenuItem(ReaderFontMenu readerfontmenu) {
		super();
		fontMenu = readerfontmenu;
	}

	String title;

	String url;
}
