/*
 * Passes every web view bounds change unchanged to the page's onLayoutChanged hook.
 */
package com.velvinor.webview;

class LayoutChangeForwarder implements BoundsListener {
	final BaseWebPage page;

	LayoutChangeForwarder(BaseWebPage page) {
		this.page = page;
	}

	@Override
	public void onBoundsChanged(int l, int t, int oldWidth, int oldHeight) {
		page.onLayoutChanged(l, t, oldWidth, oldHeight);
	}
}
