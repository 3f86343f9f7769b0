/*
 * Submenu list whose selection sends the jsFunc at the same position to the bottom bar's host as a
 * javascript: URL; titles and jsFuncs share indices.
 */
package com.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

class SubMenuPopup extends MenuPopup {
	final SubMenuClickListener owner;
	
	SubMenuPopup(SubMenuClickListener owner, Context context, ArrayList items) {
		super(context, items);
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(int position) {
	    owner.owner.host.showMessage("javascript:"+(String)owner.jsFuncs.get(position)+"()");
	}
}
