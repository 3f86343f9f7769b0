/*
 * A PopupWindow that also keeps a reference to the BookSourcePopupWindow that built it; sizing and
 * focus come from the superclass constructor.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

class BookSourcePopup extends PopupWindow {

	final BookSourcePopupWindow owner;
	BookSourcePopup(BookSourcePopupWindow owner, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.owner = owner;
	}

}
