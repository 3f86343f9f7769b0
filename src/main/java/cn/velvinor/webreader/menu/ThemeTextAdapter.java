/*
 * Shows the fragment's fontNames as plain TextView rows. The list is read again on every call, so
 * after it changes the fragment must call notifyDataSetChanged.
 */
package cn.velvinor.webreader.menu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.thememgr.ThemeManager;

/**
 * Rows of the report list in FontDownloadFragment: one text row per entry of its fontNames, in the
 * theme's popup text colour, over the fragment's pressed-state background.
 */
class ThemeTextAdapter extends BaseAdapter {
	final FontDownloadFragment fragment;

	ThemeTextAdapter(FontDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is never reached before fontNames is set.
		return fragment.fontNames == null ? 0 : fragment.fontNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.fontNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		// Only new rows get their padding and layout params here; a recycled TextView already has
		// them.
		if (convertView instanceof TextView) {
			row = (TextView) convertView;
		} else {
			row = new TextView(parent.getContext());
			float density = parent.getResources().getDisplayMetrics().density;
			// This converts 12 dp to pixels: at density 2.0 the padding is 24 px on each side.
			int padding = (int) (12 * density);
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		row.setText(String.valueOf(getItem(position)));
		// Colour and background are set on every bind, so recycled rows pick them up too.
		row.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		row.setBackgroundDrawable(fragment.createTabBackground());
		return row;
	}
}
