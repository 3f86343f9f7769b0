package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.PageCallback;

/**
 * While the reader shows its web view in place of the page snapshots (a text selection), the
 * toolbar with copy, search and look-up is shown; it goes when the pages come back.
 */
class ReaderPageListener implements PageCallback {

	@Override
	public void onShow() {
		if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.rootLayout != null) {
			ReadingJoyApp.webReader.rootLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHide() {
		if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.rootLayout != null) {
			ReadingJoyApp.webReader.rootLayout.setVisibility(View.VISIBLE);
		}
	}
}
