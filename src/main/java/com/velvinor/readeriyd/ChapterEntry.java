package com.velvinor.readeriyd;

/**
 * One chapter line of a chapter-file book's list.iyd2: the chapter file's name, its title, its
 * length in the joined text (the file plus its separator byte) and its start offset there.
 */
public class ChapterEntry {
	public String name;
	public String title;
	public long length;
	public long offset;

	public ChapterEntry(String name, String title, long length, long offset) {
		this.name = name;
		this.title = title;
		this.length = length;
		this.offset = offset;
	}
}
