/*
 * Forwards a share click to the owner's launchShare, which starts the share activity.
 */
package cn.velvinor.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final SubscribeContentMenuFragment owner;

	ShareClickListener(SubscribeContentMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.launchShare();
	}
}
