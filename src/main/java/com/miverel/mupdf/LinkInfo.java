package com.miverel.mupdf;

import android.graphics.RectF;

/**
 * A link area on a page, in page units from the page's top-left corner, and the index of the page
 * it leads to.
 */
public class LinkInfo {
	public final RectF rect;
	public final int pageNumber;

	public LinkInfo(float left, float top, float right, float bottom, int pageNumber) {
		this.rect = new RectF(left, top, right, bottom);
		this.pageNumber = pageNumber;
	}
}
