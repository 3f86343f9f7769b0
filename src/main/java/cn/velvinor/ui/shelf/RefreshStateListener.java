/*
 * Maps pull-view states to the edit bar. State 1 refreshes the tab selection and then shows the
 * bar, states 0 and 2 hide it, and any other value changes nothing.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import com.velvinor.pullview.PullStateListener;

class RefreshStateListener implements PullStateListener {
	final BookShelfPage page;

	RefreshStateListener(BookShelfPage page) {
		this.page = page;
	}

	@Override
	public void onStateChanged(int state) {
		// Returns early when the edit bar has not been set up yet.
		if (page.editBar == null) {
			return;
		}
		
		switch (state) {
		case 0:
			page.editBar.setVisibility(View.GONE);
			break;
		case 1:
			page.refreshTabSelection();
			page.editBar.setVisibility(View.VISIBLE);
			break;
		case 2:
			page.editBar.setVisibility(View.GONE);
			break;
		}
	}
}
