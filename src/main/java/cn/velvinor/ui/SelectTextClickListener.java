/*
 * On click, runs the page's getSelected JavaScript function in the web view that the owning
 * BookfriendsFragment holds.
 */
package cn.velvinor.ui;

import android.view.View;

class SelectTextClickListener implements View.OnClickListener {
	final BookfriendsFragment owner;

	SelectTextClickListener(BookfriendsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.webview.webView.loadUrl("javascript:getSelected()");
	}
}
