/*
 * Supplies the rows of the book-source list. Each position maps to one string in the list handed
 * in by BookSourcePopupWindow. Each row is a comment_sort_item view whose title colours come from
 * the owner's buildTextColors.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.velvinor.service.thememgr.ThemeManager;

class BookSourceAdapter extends BaseAdapter {
	final BookSourcePopupWindow owner;
	/**
	 * This is a raw list, and getView casts each element to CharSequence, so it must hold only
	 * text.
	 */
	private ArrayList list;
	
	public BookSourceAdapter(BookSourcePopupWindow owner, ArrayList list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row, and any recycled convertView passed in is replaced.
		convertView = LayoutInflater.from(owner.context).inflate(
				R.layout.comment_sort_item, null);
		TextView titleView = (TextView) convertView.findViewById(R.id.sortTitle);

		// Only the pressed state gets theme_text_sort_up. The enabled, focused, window-focused and
		// fallback entries all get theme_text_sort_down.
		titleView.setTextColor(owner.buildTextColors(owner.context, ThemeManager.readThemeValue("theme_text_sort_down"),
				ThemeManager.readThemeValue("theme_text_sort_up"),
				ThemeManager.readThemeValue("theme_text_sort_down"),
				ThemeManager.readThemeValue("theme_text_sort_down"),
				ThemeManager.readThemeValue("theme_text_sort_down")));
		titleView.setText((CharSequence) list.get(position));

		return convertView;

	}

}
