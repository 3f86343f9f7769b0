package com.velvinor.readeriyd.page;

import android.graphics.Bitmap;

import com.velvinor.readeriyd.content.TextElement;

import java.util.List;

/**
 * One laid-out page: its glyph elements, where it lies in the book (offset and byte length), its
 * chapter, and the pooled bitmap it was drawn into.
 */
public class PageSlot {
	private PageBuffer buffer;
	private List elements;
	public long offset;
	private int length;
	public int chapterIndex;
	/** The page holds the 0x77e mark, which hides the header line. */
	public boolean hasMark;
	/** Index of the picture or link element of the page, -1 for none. */
	public int specialIndex = -1;
	/** The page ends with the chapter separator. */
	public boolean endsChapter;

	public PageSlot(PageBuffer buffer, List elements, long offset, int length, int chapterIndex) {
		this.buffer = buffer;
		this.elements = elements;
		this.offset = offset;
		this.length = length;
		this.chapterIndex = chapterIndex;
	}

	public List getElements() {
		return elements;
	}

	public int getLength() {
		return length;
	}

	public Bitmap getBitmap() {
		return buffer == null ? null : buffer.bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		if (buffer != null)
			buffer.bitmap = bitmap;
	}

	/**
	 * Gives the bitmap back to the pool for another page; offset and length stay.
	 */
	public void recycle() {
		if (buffer != null) {
			buffer.inUse = false;
			buffer = null;
		}
	}

	public void clear() {
		if (elements != null)
			elements.clear();
	}

	/**
	 * The page's text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (elements != null) {
			for (Object o : elements) {
				TextElement element = (TextElement) o;
				if (element.kind == 0 && element.chars[0] >= ' ')
					sb.append(element.chars);
			}
		}
		return sb.toString();
	}
}
