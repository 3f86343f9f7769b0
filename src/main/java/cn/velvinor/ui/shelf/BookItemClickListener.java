/*
 * Forwards taps on shelf rows to the page, but never for shelf type 399. List positions are offset
 * by one, so position 1 maps to viewItems[0] and position 0 is never forwarded.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.bookcity.BookCityItemType;

class BookItemClickListener implements AdapterView.OnItemClickListener {
	final BookShelfPage page;

	BookItemClickListener(BookShelfPage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (page.shelfType != 399) {
			// Bounds, null and type checks guard the shifted index; only latest, shelf and IYD_BI
			// item types go on to notifyItemSelected.
			if (page.viewItems != null
					&& position - 1 >= 0
					&& position - 1 < page.viewItems.length
					&& page.viewItems[position - 1] != null
					&& (page.viewItems[position - 1].itemType == BookCityItemType.LATEST_BOOK_FLAG
							|| page.viewItems[position - 1].itemType == BookCityItemType.SHELF_BOOK_FLAG || page.viewItems[position - 1].itemType == BookCityItemType.IYD_BI_FLAG)) {
				page.notifyItemSelected(view, position - 1, page.isRecommendList);
			}
		}
	}
}
