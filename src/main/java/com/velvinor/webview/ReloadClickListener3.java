/*
 * Reload button handler. It restarts the page load, hides the error view and clears errorShown so
 * the finished load shows the web view, and shows progress from 0%.
 */
package com.velvinor.webview;

import android.view.View;

class ReloadClickListener3 implements View.OnClickListener {

	final WebViewScreen screen;

	ReloadClickListener3(WebViewScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.webView.reload();
		screen.errorLayout.setVisibility(View.GONE);
		screen.errorShown = false;
		this.screen.progressLayout.setVisibility(View.VISIBLE);
		screen.progressText.setText("0%");
	}
}
