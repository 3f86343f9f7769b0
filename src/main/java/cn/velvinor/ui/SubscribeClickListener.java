/*
 * On click, calls subscribe on the object returned by WebSubscribe.initThemeViews().
 */
package cn.velvinor.ui;

import android.view.View;

class SubscribeClickListener implements View.OnClickListener {
	final SubscribeMenuFragment owner;

	SubscribeClickListener(SubscribeMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		WebSubscribe.initThemeViews().subscribe();
	}
}
