package com.miverel.mupdf;

import android.graphics.RectF;

/**
 * The hits of a search on one page: the text searched for, the zero-based page index and the areas
 * of the hits in page units. The current result is the one the page views highlight and the next
 * search steps on from.
 */
public class SearchResult {
	public final String text;
	public final int page;
	public final RectF searchBoxes[];

	private static SearchResult current;

	public SearchResult(String text, int page, RectF searchBoxes[]) {
		this.text = text;
		this.page = page;
		this.searchBoxes = searchBoxes;
	}

	public static SearchResult getCurrent() {
		return current;
	}

	public static void setCurrent(SearchResult result) {
		current = result;
	}
}
