/*
 * Enables the back and forward search buttons only while the field has text. It drops the current
 * search result once the text no longer matches that result's text, then refreshes the page views.
 */
package com.miverel.mupdf;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final MuPDFActivity activity;

	SearchTextWatcher(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		boolean haveText = s.toString().length() > 0;
		activity.mSearchBack.setEnabled(haveText);
		activity.mSearchFwd.setEnabled(haveText);

		// An unchanged query keeps the result, so the next back or forward search continues from
		// it.
		if (SearchResult.getCurrent() != null && !activity.mSearchText.getText().toString().equals(SearchResult.getCurrent().text)) {
			SearchResult.setCurrent(null);
			MuPDFActivity.mDocView.resetupChildren();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
