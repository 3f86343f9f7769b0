/*
 * Backs the web-reader note list of NoteListDialog, placing the given notes in dialog.notes, which
 * the delete listeners also read and reload. Each row shows the note's remark, its chapter name
 * and, when the url field is non-empty, a 注：-prefixed line. A tap returns the note's chapter id
 * and percent in a RESULT_OK intent and finishes the activity. A long press puts the remark in the
 * dialog title, shows the dialog and records the row in spareCount.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.webreader.reader.Bookmark;

import java.util.List;

final class WebNoteAdapter extends BaseAdapter implements OnItemClickListener, OnItemLongClickListener {
	
	final NoteListDialog dialog;
	
	WebNoteAdapter(NoteListDialog mdialog, ListView listView, List notes) {
		dialog = mdialog;
		dialog.notes = notes;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	/**
	 * Positions go straight to dialog.notes with no negative check, so they must lie between 0 and
	 * getCount() - 1.
	 */
	public Bookmark getWebNote(int position) {
		return (Bookmark) dialog.notes.get(position);
	}

	/**
	 * A null notes list counts as empty, so the ListView shows no rows instead of failing.
	 */
	@Override
	public int getCount() {
		return dialog.notes == null ? 0 : dialog.notes.size();
	}

	@Override
	public Object getItem(int position) {
		return getWebNote(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.book_list_item, parent, false);
		}
		final TextView titleView = (TextView) convertView.findViewById(R.id.tvPage);
		final TextView chapterView = (TextView) convertView.findViewById(R.id.tvBookNameTitle);
		final TextView remarkTv = (TextView) convertView.findViewById(R.id.tvRemark);
		
		Bookmark bookmark = (Bookmark) dialog.notes.get(position);
		titleView.setText(bookmark.getRemark());
		chapterView.setText(bookmark.getChapterNameValue());
		String href = bookmark.url;
		// Visibility is set in both branches because convertView may be a recycled row whose
		// remark line was shown or hidden for another note. A null url and an empty url both hide
		// the line.
		if (href == null || href.equals("")) {
			remarkTv.setVisibility(View.GONE);
		} else {
			remarkTv.setText(new StringBuilder("注：").append(href).toString());
			remarkTv.setVisibility(View.VISIBLE);
		}

		convertView.setBackgroundResource(R.drawable.book_list_item_selector_b);
		return convertView;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Any exception while building the result is swallowed, so the activity still finishes,
		// but without RESULT_OK set.
		try {
			intent.putExtra("chapterid", ((Bookmark) dialog.notes.get(position)).getChapterId());
			intent.putExtra("percent", ((Bookmark) dialog.notes.get(position)).getPercent());
			dialog.activity.setResult(Activity.RESULT_OK, intent);
		} catch (Exception e) {
		}
		dialog.activity.finish();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// spareCount tells the delete listeners which note getWebNote should return. Returning
		// true keeps onItemClick from also firing.
		dialog.titleView.setText(((Bookmark)dialog.notes.get(position)).getRemark());
		dialog.dialog.show();
		dialog.spareCount = position;
		return true;
	}
}
