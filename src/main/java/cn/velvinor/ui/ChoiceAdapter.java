/*
 * Supplies the rows for ChoicePopupWindow. Each position maps to one string of the given list,
 * drawn in a comment_sort_item row whose title colours come from the owner's buildTextColors.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ChoiceAdapter extends BaseAdapter {
	final ChoicePopupWindow owner;
	private ArrayList list;
	
	public ChoiceAdapter(ChoicePopupWindow owner, ArrayList list) {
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

		// Each call inflates a new row, and any recycled convertView is replaced.
		convertView = LayoutInflater.from(owner.context).inflate(
				R.layout.comment_sort_item, null);
		TextView titleView = (TextView) convertView.findViewById(R.id.sortTitle);

		// A new ColorStateList is built for every row, reading the theme values each time.
		titleView.setTextColor(owner.buildTextColors());
		titleView.setText((CharSequence) list.get(position));

		return convertView;

	}

}
