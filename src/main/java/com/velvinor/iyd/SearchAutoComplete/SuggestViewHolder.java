/*
 * Keeps a suggestion row's text view and background container, so getView can skip findViewById on
 * recycled rows.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.widget.LinearLayout;
import android.widget.TextView;

class SuggestViewHolder {
	final SearchSuggestAdapter owner;
	TextView textView;
	LinearLayout container;

	SuggestViewHolder(SearchSuggestAdapter owner) {
		super();
		this.owner = owner;
	}
}
