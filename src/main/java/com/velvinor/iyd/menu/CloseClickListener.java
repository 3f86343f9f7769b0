/*
 * Finishes the owner menu's activity when the back button is clicked.
 */
package com.velvinor.iyd.menu;

import android.view.View;

// 返回
class CloseClickListener implements View.OnClickListener {
	final TxtReaderMenu owner;

	CloseClickListener(TxtReaderMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.getActivity().finish();
	}
}
