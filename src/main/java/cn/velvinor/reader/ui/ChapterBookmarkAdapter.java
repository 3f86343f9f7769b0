/*
 * Adapts the panel's web-novel bookmarks to the list and handles taps on its rows. The list itself
 * lives in BookmarkPanel.chapterBookmarks, which the constructor sets and every method reads, so
 * the panel can swap it and call notifyDataSetChanged. A tap returns the chapter and reading
 * position to the calling activity and closes it; a long press fills and opens the panel's shared
 * dialog and records the row for GotoClickListener and the delete listeners.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.webreader.reader.Bookmark;

import java.util.List;

/**
 * 网络小说的书签Adapter
 *
 */
final class ChapterBookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final BookmarkPanel panel;
	
	/**
	 * Registering itself on the ListView means each new adapter also replaces the previous click
	 * handlers.
	 */
	ChapterBookmarkAdapter(BookmarkPanel panel, ListView listV, List bookmarks) {
		this.panel = panel;
		panel.chapterBookmarks = bookmarks;
		listV.setOnItemClickListener(this);
		listV.setOnItemLongClickListener(this);
	}

	public Bookmark getBookmark(int position) {
		return (Bookmark) panel.chapterBookmarks.get(position);
	}

	public int getCount() {
		// A null list counts as zero rows.
		return panel.chapterBookmarks == null ? 0 : panel.chapterBookmarks.size();
	}

	public Object getItem(int position) {
		return getBookmark(position);
	}

	public long getItemId(int id) {
		// The row position doubles as the id.
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given one and inflates a new one otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
		}
		LinearLayout one = (LinearLayout) convertView.findViewById(R.id.popup_layout);
		TextView label = (TextView) convertView.findViewById(R.id.bookmark_item_label);
		one.setBackgroundResource(R.drawable.d2130837584);
		
		// Each row shows only the bookmark's remark, the chapter-and-page label built when it was
		// added.
		label.setText(((Bookmark) panel.chapterBookmarks.get(position)).getRemark());
		one.setBackgroundResource(R.drawable.popup_bg);
		return convertView;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent();
		try {
			// Both extras come from the same list entry: its chapter id and its saved percent.
			intent.putExtra("chapterid", ((Bookmark) panel.chapterBookmarks.get(position)).getChapterId());
			intent.putExtra("percent", ((Bookmark) panel.chapterBookmarks.get(position)).getPercent());
			panel.activity.setResult(Activity.RESULT_OK, intent);
		} catch (Exception e) {
			// 作为书签点击不因错误而挂掉
		}
		// Finishes even if building the result failed, in which case no OK result is set.
		panel.activity.finish();
	}

	public boolean onItemLongClick(AdapterView listV, View v, int position, long id) {
		panel.gotoButton.setText(R.string.outline_goto);
		panel.deleteButton.setText(R.string.bookmark_delete);
		panel.deleteAllButton.setText(R.string.bookmark_deleteall);

		panel.titleView.setText(((Bookmark) panel.chapterBookmarks.get(position)).getRemark());
		panel.dialog.show();
		// Recorded so the dialog buttons know which row to act on.
		panel.selectedPosition = position;
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
}
