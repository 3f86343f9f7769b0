/*
 * Click handler that flips the shelf switch; refreshShelf updates the icons and text and writes
 * the new value back to cloud settings.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ShelfToggleListener implements View.OnClickListener {
	final SoftWareSettingPage page;

	ShelfToggleListener(SoftWareSettingPage def) {
		this.page = def;
	}

	@Override
	public void onClick(View v) {
		page.shelfOpen = !page.shelfOpen;
        page.refreshShelf();
	}

}
