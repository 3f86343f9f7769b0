/*
 * Keeps a row's checked flag in step with its CheckBox, then updates the sync shelf page's title.
 * Unchecking sets the "check all" text, and a check that leaves every item checked sets the
 * "cancel all" text.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.CheckBox;


class CheckBoxClickListener implements View.OnClickListener
{
	final BookShelfAdapter adapter;
	/**
	 * Fixed when the listener is made, so it indexes adapter.items at that position.
	 */
	final int position;
	final CheckBox checkBox;

	CheckBoxClickListener(BookShelfAdapter adapter, int position,
			CheckBox checkBox)
	{
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v)
	{
		// The flag is read back from the CheckBox after the click has toggled it.
		adapter.items.get(position).checked = checkBox.isChecked();
		if (!adapter.items.get(position).checked
				&& cn.velvinor.cloud.sync.BookShelfPage.currentInstance != null)
		{
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.setTitle(adapter.activity.getText(
					R.string.str_shelf_check_all).toString());
		} else if (cn.velvinor.cloud.sync.BookShelfPage.currentInstance != null
				&& true == adapter.isAllChecked())
		{
			cn.velvinor.cloud.sync.BookShelfPage.currentInstance.setTitle(adapter.activity.getText(
					R.string.str_common_cancel_all).toString());
		}
	}

}
