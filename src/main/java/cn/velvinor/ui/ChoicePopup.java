/*
 * A PopupWindow subclass that only records the ChoicePopupWindow that created it; all behaviour
 * comes from the superclass.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

class ChoicePopup extends PopupWindow {

	final ChoicePopupWindow owner;
	ChoicePopup(ChoicePopupWindow owner, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.owner = owner;
	}

}
