/*
 * Holds the widgets of one shelf row, along with two BookCityItemType values, for the adapter it
 * was built with. It has no behavior of its own; the adapter fills and reads these fields.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinor.bookcity.BookCityItemType;

class BookViewHolder
{
	/**
	 * Holds the BookShelfAdapter passed to the constructor, despite the field's name.
	 */
	final BookShelfAdapter page;
	BookCityItemType recommendBook;
	BookCityItemType bookItem;
	TextView authorView;
	CheckBox checkBox;
	TextView categoryView;
	ImageButton favoriteButton;
	ImageButton menuButton;
	TextView ratingView;
	TextView nameView;
	LinearLayout actionRow;
	TextView sizeView;
	TextView countView;
	TextView summaryView;
	FrameLayout downloadContainer;
	FrameLayout progressContainer;
	ImageView downloadIcon;
	TextView downloadText;
	/**
	 * A CircleProgressBar from this package, which draws a ring and a percentage.
	 */
	CircleProgressBar progressBar;
	TextView progressText;
	ImageView readIcon;
	TextView statusView;
	TextView timeView;
	ImageView shelfIcon;
	ImageView deleteIcon;
	ImageView coverView;
	ImageButton moreButton;
	ImageView checkIcon;
	TextView lastReadView;
	ImageView badgeView;
	TextView dateView;
	ImageView updateIcon;
	ImageView newIcon;
	TextView wordCountView;

	BookViewHolder(BookShelfAdapter page)
	{
		this.page = page;
	}
}
