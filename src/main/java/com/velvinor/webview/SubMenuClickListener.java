/*
 * Opens a SubMenuPopup for one bottom-bar menu entry at the bottom of the window, raised by 50dp
 * rounded down to pixels (density 1.5 gives 75.5 and an offset of 75) to match the bar height set
 * in buildTabBar.
 */
package com.velvinor.webview;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

class SubMenuClickListener implements View.OnClickListener {
	final BottomTabView owner;
	final ArrayList titles;
	final ArrayList jsFuncs;
	
	SubMenuClickListener(BottomTabView owner, ArrayList titles, ArrayList jsFuncs) {
		this.owner = owner;
		this.titles = titles;
		this.jsFuncs = jsFuncs;
	}
	
	@Override
	public void onClick(View v) {
	    new SubMenuPopup(this, owner.getHostActivity(), titles).getPopupWindow().
                showAtLocation(owner.getTabView(),
                        Gravity.BOTTOM, 0, (int) (50 * owner.density + 0.5));
	}
}
