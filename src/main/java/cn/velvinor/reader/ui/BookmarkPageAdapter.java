/*
 * Backs the list of PDF page bookmarks the same way the book bookmark adapter does, but over the
 * panel's pdfBookmarks field, which the constructor sets to the given list. Each row shows the
 * label, the href as a second line and a one-based page number. A tap passes the stored page value
 * back as the activity's result code and finishes the activity. A long press fills and shows the
 * panel's dialog and records selectedPosition.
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

import com.velvinor.readeriyd.BookItem;
import com.miverel.mupdf.MuPDFActivity;

import java.util.List;

final class BookmarkPageAdapter extends BaseAdapter implements
		OnItemClickListener, OnItemLongClickListener {

	final BookmarkPanel panel;

	/**
	 * Sets panel.pdfBookmarks, which getCount and getView read, so this must run before the
	 * ListView requests rows.
	 */
	BookmarkPageAdapter(BookmarkPanel bookmarkPanel, ListView listview, List list) {
		panel = bookmarkPanel;
		panel.pdfBookmarks = list;
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
	}

	/**
	 * Negative indexes give null, which getView shows as the empty-list placeholder. Other indexes
	 * must stay below getCount().
	 */
	public final BookItem getBookmark(int i) {
		if (i >= 0)
			return (BookItem) panel.pdfBookmarks.get(i);
		else
			return null;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final int getCount() {
		return panel.pdfBookmarks.size();
	}

	@Override
	public Object getItem(int i) {
		return getBookmark(i);
	}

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
			// Converts 5 dp to whole pixels: at density 2.0 this gives 10.5, which truncates to 10
			// px.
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
			ivCover.setVisibility(View.GONE);
			tvTitle.setText(bookmark.label);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setTextColor(panel.activity.getResources().getColor(
					R.color.dark_white));

			tvProgress.setVisibility(View.GONE);
			tvBookName.setVisibility(View.VISIBLE);
			tvBookName.setText(bookmark.href);
			tvPage.setVisibility(View.VISIBLE);
			// The stored downloadedBytes value is shown plus one, so 0 appears as 第1页 and 41 as
			// 第42页.
			tvPage.setText(new StringBuilder("第").append(
					String.valueOf(bookmark.downloadedBytes + 1)).append("页")
					.toString());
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
		// The page value goes back through the activity result code, narrowed to int, but only
		// when a MuPDFActivity instance exists. The activity is finished in either case.
		BookItem bookItem = getBookmark(i);

		if (MuPDFActivity.instance != null) {
			panel.activity.setResult((int) bookItem.downloadedBytes);
		}
		panel.activity.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int i,
			long l) {

		// Sets up the dialog the same way as for book bookmarks: the title shows the entry's href,
		// and selectedPosition tells the dialog's buttons which pdfBookmarks row to act on.
		// Returning true stops onItemClick from also firing.
		panel.gotoButton.setText(R.string.bookmark_goto);
		panel.deleteButton.setText(R.string.bookmark_delete);
		panel.deleteAllButton.setText(R.string.bookmark_delete_all);
		panel.titleView
				.setText(((BookItem) panel.pdfBookmarks.get(i)).href);
		panel.dialog.show();
		panel.selectedPosition = i;
		return true;
	}
}
