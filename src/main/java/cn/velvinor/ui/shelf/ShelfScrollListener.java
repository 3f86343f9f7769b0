/*
 * A scroll listener whose two callbacks have empty bodies, so attaching it produces no response to
 * scrolling or scroll-state changes.
 */
package cn.velvinor.ui.shelf;

import android.widget.AbsListView;

class ShelfScrollListener implements AbsListView.OnScrollListener {
	final BookShelfPage page;

	ShelfScrollListener(BookShelfPage page) {
		this.page = page;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
