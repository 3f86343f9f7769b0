package cn.velvinor.webreader.ui;

import android.view.View;
import cn.velvinor.webreader.menu.ReaderStyleMenu;
import cn.velvinor.webreader.menu.base.StyleConfig;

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
			// Padding is reapplied only while the header is hidden; the layout is refreshed either
			// way.
			if (!ReaderStyleMenu.isHeaderShown()) {
				StyleConfig.getMediumStyle(true);
				activity.readerView.setTopMargin(StyleConfig.getMediumStyle(false).paddingMedium);
			} 
			activity.readerView.reload();
		}
	}
}
