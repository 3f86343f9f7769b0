/*
 * Finishes the activity that hosts the owning content menu fragment when its close button is
 * clicked.
 */
package cn.velvinor.ui;

import android.view.View;

class ShareCloseListener implements View.OnClickListener {
	final SubscribeContentMenuFragment owner;

	ShareCloseListener(SubscribeContentMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.getActivity().finish();
	}
}
