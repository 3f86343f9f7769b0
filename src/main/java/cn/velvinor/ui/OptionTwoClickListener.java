/*
 * On click, shows the owner's options panel, hides its third option button, and calls loadNextPage
 * on the object returned by WebSubscribeContent.initThemeViews().
 */
package cn.velvinor.ui;

import android.view.View;

class OptionTwoClickListener implements View.OnClickListener {
	final SubscribeContentMenuFragment owner;

	OptionTwoClickListener(SubscribeContentMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.panel.setVisibility(View.VISIBLE);
		owner.btnOption3.setVisibility(View.GONE);

		WebSubscribeContent.initThemeViews().loadNextPage();
	}
}
