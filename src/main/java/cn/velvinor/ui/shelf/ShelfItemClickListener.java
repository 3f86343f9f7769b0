/*
 * Forwards a click to the adapter's onSelectionChanged with the row position fixed when the
 * listener was made.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfItemClickListener implements View.OnClickListener
{
	final BookShelfAdapter adapter;
	final int position;

	ShelfItemClickListener(BookShelfAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		adapter.onSelectionChanged(position);
	}
}
