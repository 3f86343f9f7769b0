/*
 * Click handler that reloads the ClientToWeb1 page and resets its loading UI: it clears isLoaded,
 * hides the bottom bar, sets the percent text back to 0%, and shows the side and overlay layouts.
 */
package com.velvinor.webview;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final ClientToWeb1 activity;

	ReloadClickListener(ClientToWeb1 web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		activity.webView.reload();

		activity.isLoaded = false;
		// 底部布局不可见
		activity.bottomContainer.setVisibility(View.GONE);

		// 重写百分比
		ClientToWeb1.loadingText.setText("0%");

		activity.sideLayout.setVisibility(View.VISIBLE);
		activity.overlayLayout.setVisibility(View.VISIBLE);
	}
}
