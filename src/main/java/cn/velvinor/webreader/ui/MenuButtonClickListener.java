package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * The toolbar's menu button: opens the reader menu.
 */
class MenuButtonClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	MenuButtonClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showReaderMenu();
	}
}
