/*
 * Switches the shelf to the total-books tag. It selects the second tab button, stores the tag and
 * notifies the sync page only when the tag changes. Every click hides the edit bar and resets the
 * list to the first row.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import com.velvinor.user.UserSettings;

class SecondTabClickListener implements View.OnClickListener {
	final BookShelfPage page;

	SecondTabClickListener(BookShelfPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String currentTag = UserSettings.getCurrentTag();
		if (!page.activity.getString(R.string.books_tag_total).equals(currentTag)) {
			page.selectTab(page.secondTabButton);
			UserSettings.setCurrentTag(page.activity.getString(R.string.books_tag_total));
			// Requires the sync page's currentInstance to be non-null, since it is used unchecked.
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.onPathDeleted(page.activity.getString(R.string.books_tag_total));
			 cn.velvinor.cloud.sync.BookShelfPage.currentInstance.onResult(false);
		}

		page.editBar.setVisibility(View.GONE);
		// Focus is requested before setSelection(0) so the scroll back to the top takes effect.
		page.listView.requestFocusFromTouch();
		// 恢复到0个item的地方
		page.listView.setSelection(0);
	}
}
