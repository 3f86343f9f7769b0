/*
 * Supplies the chapter titles of the current web reader to a list view, one row per entry of the
 * owner's chapterItems.
 */
package cn.velvinor.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.epub.Chapter;

final class TocListAdapter extends BaseAdapter {

	final ChapterListView owner;

	TocListAdapter(ChapterListView chapterlistview) {
		super();
		owner = chapterlistview;
		// Both the global reader and its view must exist; otherwise chapterItems keeps whatever it
		// held before.
		if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.readerView != null)
		{
			chapterlistview.chapterItems = ReadingJoyApp.webReader.readerView.getChapterList();
		}
	}

	public String getItemTitle(int i) {
		return ((Chapter) (owner.chapterItems)
				.get(i)).title;
	}

	public int getCount() {
		return owner.chapterItems != null ? owner.chapterItems.size() : 0;
	}

	/**
	 * Returns the title string rather than the Chapter object.
	 */
	public Object getItem(int i) {
		return getItemTitle(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		// Rows are inflated only when no recycled view is given; colour and background are reset
		// every time so recycled rows look the same.
		if (view == null)
			view = LayoutInflater.from(viewgroup.getContext()).inflate(
					R.layout.chapterlist_child, viewgroup, false);
		LinearLayout linearlayout = (LinearLayout) view
				.findViewById(R.id.layout_bg);
		TextView textview = (TextView) view.findViewById(R.id.textview);
		textview.setTextColor(owner.activity.getResources().getColor(
				R.color.chapter_child_list_text_color));
		linearlayout.setBackgroundDrawable(owner.activity.getResources()
				.getDrawable(R.drawable.d2130837855));
		textview.setText(getItemTitle(i));
		return view;
	}
}
