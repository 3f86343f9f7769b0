/*
 * Handles taps on the no-tag button. If that tag isn't already current, it selects the button,
 * stores the tag, passes it to currentInstance.onPathDeleted and calls onResult(false). In every
 * case it then hides the edit bar and scrolls the list back to its first row.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import com.velvinor.user.UserSettings;

class LatestReadClickListener implements View.OnClickListener {
	final BookShelfPage owner;

	LatestReadClickListener(BookShelfPage shelfPage) {
		this.owner = shelfPage;
	}

	@Override
	public void onClick(View v) {
		String currentTag = UserSettings.getCurrentTag();
		if (!this.owner.activity.getString(R.string.books_tag_no_tag).equals(currentTag)) {
			this.owner.selectTab(this.owner.latestReadButton);
			UserSettings.setCurrentTag(this.owner.activity.getString(R.string.books_tag_no_tag));
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.onPathDeleted(this.owner.activity.getString(R.string.books_tag_no_tag));
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.onResult(false);
		}

		this.owner.editBar.setVisibility(View.GONE);
		this.owner.listView.requestFocusFromTouch();
		this.owner.listView.setSelection(0);
	}
}
