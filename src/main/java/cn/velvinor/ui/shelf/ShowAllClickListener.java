/*
 * Stores the literal tag "全部", then, if the sync page exists, clears its shelf view's adapter and
 * calls onUpdate. The tag is written even when no page is present.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import com.velvinor.user.UserSettings;

class ShowAllClickListener implements View.OnClickListener
{
	final BookShelfAdapter adapter;

	ShowAllClickListener(BookShelfAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		UserSettings.setCurrentTag("全部");
		if (cn.velvinor.cloud.sync.BookShelfPage.currentInstance != null)
		{
			// The adapter is cleared before onUpdate runs.
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.shelfView.adapter = null;
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.onUpdate();
		}
	}
}
