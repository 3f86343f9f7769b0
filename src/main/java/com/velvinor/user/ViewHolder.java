/*
 * Keeps one skin row's child views so getView looks them up once per inflated row; owner is only
 * stored.
 */
package com.velvinor.user;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
	final SkinListAdapter owner;
	public ImageView   	icon;
	public TextView    	name;
	public ImageView   	check;
	public ProgressBar 	progress;
	ViewHolder(SkinListAdapter skinListAdapter) {
		owner = skinListAdapter;
	}
}
