/*
 * Click listener that dismisses its ActionPopup whenever the view it is attached to is clicked.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.velvinor.ui.ActionPopup;

class DialogButtonListener implements OnClickListener {

	final ActionPopup dialog;
	final BookDownLoad load;

	DialogButtonListener(BookDownLoad load, ActionPopup dialog) {
		this.load = load;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}

}
