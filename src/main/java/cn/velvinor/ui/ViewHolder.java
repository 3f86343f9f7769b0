/*
 * Holds the icon and label views of one list row for its TabAdapter.
 */
package cn.velvinor.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	ImageView icon;
	TextView label;
	final TabAdapter outer;

	public ViewHolder(TabAdapter outer) {
		this.outer = outer;
	}
}
