package com.velvinor.cloud;

/**
 * A bookmark as the cloud sync sends and stores it (a "bookLabel" entry of the server reply, a
 * row of the local sync tables, or the first automatic bookmark of a book).
 */
public class Bookmark {
	/** Book id; "resourceId" on the server. */
	public String bookId;
	/** Book name; "resourceName" on the server. */
	public String bookName;
	/** Text the bookmark shows (the "desc" column). */
	public String keyword;
	/** Bookmark type code of the native reader's bookmark table (the sync uses 100 and 102). */
	public int type;
	/** Pending sync action: "add" or "del" locally; the server reports "added" or "deleted". */
	public String action;
	public String chapterId;
	public String chapterName;
	/** Position in the chapter; "chaptOffset" on the server. */
	public long offset;
	/** Reading position as a fraction, or -1 when only offset is known. */
	public float percent;
	/** Creation time in milliseconds; "localCDate" on the server. */
	public long date;
	/** Chapter href handed to the native reader's BookItem. */
	public String href;

	/**
	 * Lets ListSorter group bookmarks by book (it looks the getter up by name).
	 */
	public String getBookId() {
		return bookId;
	}
}
