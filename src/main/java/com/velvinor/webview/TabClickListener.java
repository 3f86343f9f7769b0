/*
 * Forwards a tap on a bottom-bar entry to onTabClick, with the entry index fixed when
 * bindTabClicks created the listener.
 */
package com.velvinor.webview;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final BottomTabView owner;
	final int index;
	
	TabClickListener(BottomTabView owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		owner.onTabClick(index);
	}
}
