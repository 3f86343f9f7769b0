/*
 * Toggles a bookmark on the reader's current page from the title-bar button. It removes the
 * bookmark if one exists and adds it otherwise, shows a toast, then refreshes the button icons
 * through the owner menu.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

// 书签对象
class BookmarkClickListener implements View.OnClickListener {
	final TxtReaderMenu owner;

	BookmarkClickListener(TxtReaderMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		boolean isBookMark = owner.isBookmarked();
		if (isBookMark) {
			owner.removeBookmark();
			ToastHelper.makeText(owner.getActivity(), R.string.str_reader_toast_deletesucc, Toast.LENGTH_SHORT).show();
		} else {
			owner.addBookmark();
			ToastHelper.makeText(owner.getActivity(), R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();
		}
		// 变更按钮状态
		owner.updateButtons();
	}
}
