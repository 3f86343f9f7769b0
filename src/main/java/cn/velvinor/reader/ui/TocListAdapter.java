package cn.velvinor.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.epub.Chapter;

/**
 * Adapter for the chapter list; it reads the owner's chapterItems on every call rather than
 * keeping its own copy.
 */
final class TocListAdapter extends BaseAdapter {

	final ChapterListView owner;

	TocListAdapter(ChapterListView chapterlistview) {
		super();
		owner = chapterlistview;
		// The owner's chapterItems is replaced only when both the web reader and its model exist;
		// otherwise it is left as it was.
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
		// A null list counts as zero rows, so the list can be drawn before any chapters arrive.
		return owner.chapterItems != null ? owner.chapterItems.size() : 0;
	}

	public Object getItem(int i) {
		return getItemTitle(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		// A recycled row is reused and only a null one is inflated; the color and background below
		// are set again on every bind.
		if (view == null)
			view = LayoutInflater.from(viewgroup.getContext()).inflate(
					0x7f03001a, viewgroup, false);
		LinearLayout linearlayout = (LinearLayout) view
				.findViewById(0x7f0900ba);
		TextView textview = (TextView) view.findViewById(0x7f0900bb);
		textview.setTextColor(owner.activity.getResources().getColor(
				0x7f0a0058));
		linearlayout.setBackgroundDrawable(owner.activity.getResources()
				.getDrawable(0x7f02015f));
		textview.setText(getItemTitle(i));
		return view;
	}
}
