/*
 * Backs a list of book bookmarks. The constructor places the given list in the panel's
 * bookBookmarks field and registers itself for the ListView's click and long-click events, so the
 * panel and the adapter read the same list. getView fills a recycled book_list_item row for each
 * entry, or an empty-list placeholder when no entry is found. A tap hands the entry to the reader
 * view and closes the activity. A long press fills and shows the panel's action dialog and records
 * the row in selectedPosition.
 */
package cn.velvinor.reader.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookItem;

import java.text.DecimalFormat;
import java.util.List;

final class BookmarkAdapter extends BaseAdapter implements OnItemClickListener,
		OnItemLongClickListener {

	final BookmarkPanel panel;

	/**
	 * Must run before the ListView asks for rows, because getCount and getView read
	 * panel.bookBookmarks, which is set here. A null list would make getCount throw.
	 */
	BookmarkAdapter(BookmarkPanel bookmarkPanel, ListView listview, List list) {
		panel = bookmarkPanel;
		panel.bookBookmarks = list;
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
	}

	/**
	 * A negative index yields null, and getView renders null as the empty-list placeholder. Other
	 * indexes go straight to the list, so callers must keep them below getCount().
	 */
	public final BookItem getBookmark(int i) {
		if (i >= 0)
			return (BookItem) panel.bookBookmarks.get(i);
		else
			return null;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final int getCount() {
		return panel.bookBookmarks.size();
	}

	@Override
	public Object getItem(int i) {
		return getBookmark(i);
	}

	/**
	 * Row ids are plain positions, so they shift whenever the list changes.
	 */
	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup) {
		BookItem bookmark;
		ImageView ivCover;
		TextView tvTitle;
		TextView tvBookName;
		TextView tvProgress;
		TextView tvPage;
		LinearLayout llMain;
		LayoutInflater inflater;

		// Reuses convertView when one is given. Both branches below reset visibility, layout
		// params, gravity and colours, because a recycled row may still carry the other branch's
		// settings.
		if (view == null) {
			inflater = LayoutInflater.from(viewgroup.getContext());
			view = inflater.inflate(R.layout.book_list_item, viewgroup, false);
		}
		ivCover = (ImageView) view.findViewById(R.id.book_cover);
		tvTitle = (TextView) view.findViewById(R.id.tvBookNameTitle);
		tvBookName = (TextView) view.findViewById(R.id.tvBookName);
		tvProgress = (TextView) view.findViewById(R.id.book_progress);
		tvPage = (TextView) view.findViewById(R.id.tvPage);
		bookmark = getBookmark(index);
		llMain = (LinearLayout) view.findViewById(R.id.llMain);

		view.setBackgroundResource(R.drawable.book_list_item_selector);

		// The placeholder appears when getBookmark returns null, which happens for a negative
		// index or a null element in the list.
		if (bookmark == null) {
			ivCover.setVisibility(View.GONE);

			LayoutParams mParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);

			llMain.setLayoutParams(mParams);
			llMain.setGravity(Gravity.CENTER);

			float density = panel.activity.getResources().getDisplayMetrics().density;

			tvTitle.setText(R.string.bookmark_emptylist);
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_nobookmark, 0, 0, 0);
			// Converts 5 dp to whole pixels, rounding to nearest: at density 1.5 this is 7.5 +
			// 0.5, which truncates to 8 px.
			tvTitle.setCompoundDrawablePadding((int) (density * 5 + 0.5));
			tvTitle.setTextColor(panel.activity.getResources().getColor(
					R.color.dark_white));
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));

			tvPage.setVisibility(View.GONE);
			tvProgress.setVisibility(View.GONE);
			tvBookName.setVisibility(View.GONE);
		} else {
			LayoutParams mParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

			llMain.setLayoutParams(mParams);
			llMain.setGravity(Gravity.LEFT);

			// Clears the no-bookmark icon that a recycled placeholder row may still carry.
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvTitle.setTextColor(0xff56a500);
			tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvTitle.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

			ivCover.setVisibility(View.GONE);
			tvTitle.setText(bookmark.href);
			tvTitle.setVisibility(View.VISIBLE);

			// Progress is downloadedBytes over totalBytes as a percentage with two decimals, so 30
			// of 120 gives 25.00%. Because the division is in float, a zero totalBytes yields
			// infinity or NaN rather than an exception.
			DecimalFormat decimalformat = new DecimalFormat("##0.00");
			String text = decimalformat
					.format((float) bookmark.downloadedBytes
							/ bookmark.totalBytes * 100f)
					+ "%";

			tvProgress.setText(text);
			tvProgress.setVisibility(View.VISIBLE);
			tvTitle.setTextColor(panel.activity.getResources().getColor(
					R.color.dark_white));
			tvProgress.setTextColor(panel.activity.getResources().getColor(
					R.color.dark_white));

			tvBookName.setVisibility(View.GONE);
			tvPage.setVisibility(View.VISIBLE);
			tvPage.setText(bookmark.label);
			tvPage.setTextColor(panel.activity.getResources().getColor(
					R.color.white));
		}
		return view;
	}

	@Override
	public final boolean isEnabled(int i) {
		return true;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// The entry is fetched even when no reader view exists, and the activity is finished in
		// either case, so a tap closes the bookmark screen.
		BookItem book = getBookmark(i);

		if (ReaderActivity.bookView != null) {
			System.out.println("bookmarkGoto=" + book.coverUrl);
			ReaderActivity.bookView.setBookInfo(book, true);
		}
		panel.activity.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int i,
			long l) {

		// Fills the shared action dialog for the pressed row. selectedPosition records which row
		// the dialog's buttons act on, and returning true consumes the press so onItemClick does
		// not also fire.
		panel.gotoButton.setText(R.string.bookmark_goto);
		panel.deleteButton.setText(R.string.bookmark_delete);
		panel.deleteAllButton.setText(R.string.bookmark_delete_all);
		panel.titleView
				.setText(((BookItem) panel.bookBookmarks.get(i)).href);
		panel.dialog.show();
		panel.selectedPosition = i;
		return true;
	}
}
