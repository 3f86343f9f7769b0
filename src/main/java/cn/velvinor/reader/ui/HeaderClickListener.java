/*
 * Makes the panel header an add-bookmark button, choosing the add method by mode; a mode other
 * than 0, 1 or 3 adds nothing.
 */
package cn.velvinor.reader.ui;

import android.view.View;

class HeaderClickListener implements android.view.View.OnClickListener {
	final BookmarkPanel panel;

	HeaderClickListener(BookmarkPanel panel) {
		this.panel = panel;
	}

	public void onClick(View v) {
		// 网络小说的添加书签
		if (panel.mode == 1) {
			panel.addChapterBookmark();
			// pdf的添加书签
		} else if (panel.mode == 3) {
			panel.addPdfBookmark();
		} else if (panel.mode == 0) {
			panel.addReaderBookmark();
		}
	}
}
