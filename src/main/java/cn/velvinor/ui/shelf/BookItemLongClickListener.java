/*
 * A long press opens the page's item popup for position - 1, using the same one-row offset as the
 * tap handler, and returns true so the press counts as consumed.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BookShelfPage page;

	BookItemLongClickListener(BookShelfPage page) {
		this.page = page;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		page.showItemPopup(position - 1);
		return true;
	}
}
