/*
 * Finishes the activity that hosts the owning BookfriendsFragment when its close button is
 * clicked.
 */
package cn.velvinor.ui;

import android.view.View;

class ShelfCloseListener implements View.OnClickListener {
	final BookfriendsFragment owner;

	ShelfCloseListener(BookfriendsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getActivity().finish();
	}
}
