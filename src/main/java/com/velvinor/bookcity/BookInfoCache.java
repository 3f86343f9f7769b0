package com.velvinor.bookcity;

import java.util.HashMap;
import java.util.Map;

import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookInfo;

/**
 * Process-wide cache of book info, keyed per user. The map is created on first use and entries are
 * never removed.
 */
public class BookInfoCache {

	private static BookInfoCache bookInfos;
	Map cache = null;

	private BookInfoCache() {
	}

	public static BookInfoCache getInstance() {
		if (bookInfos == null)
			bookInfos = new BookInfoCache();
		return bookInfos;
	}
	
	/**
	 * A key joins the book id and the user prefix, e.g. "1001#u1", so the same book under another
	 * user is a separate entry.
	 */
	private String joinKey(String bookName) {
		String prefix = UserSettings.getUserKeyPrefix();
		String key = bookName + "#" + prefix;
		return key;
	}

	private Map getCache() {
		if (cache == null)
			cache = new HashMap();
		return cache;
	}

	/**
	 * Looks a book up by its id; a null or empty id returns null without touching the map.
	 */
	public BookInfo get2(String bookName) {
		BookInfo b = null;
		if ((bookName != null) && (bookName.length() > 0))
			b = (BookInfo) getCache().get(joinKey(bookName));
		return b;
	}

	public void put2(BookInfo book) {
		if ((book != null) && (book.bookId != null) && (book.bookId.length() > 0))
			getCache().put(joinKey(book.bookId), book);
	}
}
