/*
 * Retry handler: reloads the web view, resets progress to 0%, shows the progress bar and
 * touch-blocking mask, hides the toolbar unless displayMode is 2, and clears waiting.
 */
package com.velvinor.webview;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {

	final BaseWebPage page;

	ReloadClickListener2(BaseWebPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.webView.reload();
		if (page.displayMode != 2) {
			page.toolbar.setVisibility(View.GONE);
		}
		BaseWebPage.progress.setText("0%");
		page.progressBar.setVisibility(View.VISIBLE);
		page.loadingMask.setVisibility(View.VISIBLE);

		page.waiting = false;
	}
}
