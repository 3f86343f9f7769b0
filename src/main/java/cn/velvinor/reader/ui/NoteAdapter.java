/*
 * Backs the reader bookmark list of NoteListDialog. The constructor puts the given list in
 * dialog.bookmarks, which the delete and open listeners later reload and read through
 * getNote(dialog.spareCount). Each row shows the href as its title, a two-decimal progress
 * percentage, the label and an optional remark built from the author field. A tap hands the entry
 * to the reader view and finishes the activity. A long press records the row in spareCount and
 * shows the dialog's actions.
 */
package cn.velvinor.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookItem;

import java.text.DecimalFormat;
import java.util.List;

final class NoteAdapter extends BaseAdapter implements OnItemClickListener, OnItemLongClickListener {
	final NoteListDialog dialog;

	/**
	 * dialog.bookmarks must be set here before the ListView asks for rows, because getCount reads
	 * its size.
	 */
	NoteAdapter(NoteListDialog mdialog, ListView listview, List list) {
		dialog = mdialog;
		dialog.bookmarks = list;
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
	}

	/**
	 * Returns null for negative indexes. The listeners call this with dialog.spareCount, which
	 * onItemLongClick sets to the pressed row.
	 */
	public final BookItem getNote(int i) {
		if (i >= 0)
			return (BookItem) dialog.bookmarks.get(i);
		else
			return null;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final int getCount() {
		return dialog.bookmarks.size();
	}

	@Override
	public Object getItem(int i) {
		return getNote(i);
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
		TextView tvRemark;
		TextView tvPage;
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
		tvRemark = (TextView) view.findViewById(R.id.tvRemark);
		bookmark = getNote(index);

		view.setBackgroundResource(R.drawable.book_list_item_selector_b);

		ivCover.setVisibility(View.GONE);
		tvTitle.setText(bookmark.href);
		tvTitle.setVisibility(View.VISIBLE);
		// The percentage is downloadedBytes over totalBytes with two decimals: 45 of 180 gives
		// 25.00%, and 1 of 3 gives 33.33%.
		DecimalFormat decimalformat = new DecimalFormat("##0.00");
		String percent = decimalformat
				.format((float) bookmark.downloadedBytes / bookmark.totalBytes * 100f)
				+ "%";
		tvTitle.setTextColor(dialog.activity.getResources().getColor(
				R.color.dark_white));

		tvProgress.setText(percent);
		tvProgress.setVisibility(View.VISIBLE);
		tvProgress.setTextColor(dialog.activity.getResources().getColor(
				R.color.dark_white));

		tvBookName.setVisibility(View.GONE);
		tvPage.setVisibility(View.VISIBLE);
		tvPage.setText(bookmark.label);
		tvPage.setTextColor(dialog.activity.getResources().getColor(
				R.color.white));

		// The remark line is shown or hidden in both branches so that a recycled row does not keep
		// another entry's remark. An empty author hides the line rather than showing a bare 注：
		// prefix.
		if (bookmark.author.length() != 0) {
			tvRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(new StringBuilder("注：").append(bookmark.author)
					.toString());
		} else {
			tvRemark.setVisibility(View.GONE);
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
		BookItem book = getNote(i);

		if (ReaderActivity.bookView != null) {
			String cid = book.coverUrl;
			System.out.println("cid=" + book.coverUrl);
			ReaderActivity.bookView.setBookInfo(book, true);
		}
		dialog.activity.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterview, View view, int i,
			long l) {
		// spareCount is what the dialog's buttons read through getNote when they are clicked.
		// Returning true keeps onItemClick from also firing for this press.
		dialog.titleView
				.setText(((BookItem) dialog.bookmarks.get(i)).href);
		dialog.dialog.show();
		dialog.spareCount = i;
		return true;
	}

}
