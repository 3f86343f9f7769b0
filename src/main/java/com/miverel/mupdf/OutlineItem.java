package com.miverel.mupdf;

/**
 * One entry of a document's outline: its depth (0 at the top), its title and the zero-based index
 * of the page it points to.
 */
public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
