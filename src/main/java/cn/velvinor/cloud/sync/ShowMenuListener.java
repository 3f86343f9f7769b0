/*
 * Opens the tag menu below the title text when the title is clicked, and gives the menu
 * cloudHandler, so its results reach the same handler that cloud sync uses.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

import cn.velvinor.ui.TagMenuPopup;

class ShowMenuListener implements View.OnClickListener {
	final BookShelfPage owner;

	ShowMenuListener(BookShelfPage page) {
		this.owner = page;
	}

	@Override
	public void onClick(View v) {
		TagMenuPopup tagMenuPopup = new TagMenuPopup(owner.activity, owner);
		tagMenuPopup.getPopupWindow().showAsDropDown(owner.titleText);
		tagMenuPopup.setHandler(owner.cloudHandler);
	}
}
