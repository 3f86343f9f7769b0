package com.velvinor.readeriyd.page;

/**
 * A note over the byte range start..end of a book: its text, its style type (1 underline, 2
 * highlight), its row id, and whether it carries a remark.
 */
public class Annotation {
	public long start;
	public long end;
	public int type;
	public String text;
	public int noteId = -1;
	public boolean hasNote;

	public Annotation(long start, long end, int type) {
		this.start = start;
		this.end = end;
		this.type = type;
	}
}
