/*
 * Finishes the activity that hosts the owning SubscribeMenuFragment when its close frame is
 * clicked.
 */
package cn.velvinor.ui;

import android.view.View;

class SubscribeCloseListener implements View.OnClickListener {
	final SubscribeMenuFragment owner;

	SubscribeCloseListener(SubscribeMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getActivity().finish();
	}
}
