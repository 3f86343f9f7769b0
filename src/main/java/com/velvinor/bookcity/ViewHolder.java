/*
 * Caches the child views of one book row so getView can reach them without repeated findViewById
 * calls. authorView displays the latest chapter, and newBadge is the separator image.
 */
package com.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final BookCityAdapter owner;
	TextView titleView;
	ImageView flagView;
	TextView chapterCountView;
	TextView commentCountView;
	TextView readerCountView;
	TextView authorView;
	Button actionButton;
	TextView unreadView;
	ImageView newBadge;
	ImageView coverView;
	TextView coverTitleView;

	ViewHolder(BookCityAdapter owner) {
		this.owner = owner;
	}
}
