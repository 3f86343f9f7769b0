package cn.velvinor.webreader.ui;

import android.view.View;
import cn.velvinor.webreader.menu.ReaderThemeManager;

/**
 * Does nothing until the reader page is ready.
 */
class ToggleClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	ToggleClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.readerView.isPageReady()) {
			// Switches between day and night as the reader menu's day/night item does, then shows
			// the mode on the button and lays the page out again.
			activity.readerView.refreshSettings();
			if (WebReaderActivity.getDayNightMode() == 0) {
				WebReaderActivity.setDayNightMode(1);
				activity.applyNightBackground();
			} else {
				WebReaderActivity.setDayNightMode(0);
				ReaderThemeManager.applySavedTheme(activity, true);
			}
			activity.updateDayNightButton();
			activity.readerView.reload();
		}
	}
}
