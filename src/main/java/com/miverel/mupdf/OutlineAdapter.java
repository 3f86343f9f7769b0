/*
 * Backs a list of outline entries: each row shows its title indented by level and its page number
 * shifted to one-based.
 */
package com.miverel.mupdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class OutlineAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final OutlineItem mItems[];

	public OutlineAdapter(LayoutInflater inflater, OutlineItem items []) {
		mInflater = inflater;
		mItems = items;
	}

	/**
	 * A null item array yields an empty list rather than a failure.
	 */
	public int getCount() { return mItems != null ? mItems.length : 0; }

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.outlineentry, null);
		} else {
			v = convertView;
		}
		v.setBackgroundResource(R.drawable.menu_item_bg);
		// The indent is capped at eight levels of three spaces each, so a level-10 entry gets 24
		// spaces.
		int idx = mItems[position].level;
		if (idx > 8)
			idx = 8;
		String s = "";
		for (int i = 0; i < idx; i++)
			s += "   ";
		((TextView)v.findViewById(R.id.title)).setText(s+mItems[position].title);
		((TextView)v.findViewById(R.id.page)).setText(String.valueOf(mItems[position].page+1));
		return v;
	}
}
