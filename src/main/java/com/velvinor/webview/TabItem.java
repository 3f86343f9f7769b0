/*
 * Holds one bottom-bar entry: configured entries set only title, and the close entry sets only
 * iconName.
 */
package com.velvinor.webview;

class TabItem {
	final BottomTabView owner;
	
	TabItem(BottomTabView owner) {
		this.owner = owner;
	}
	
	String title;
	String iconName;
}
