/*
 * Static queries that read the current user's books into BookInfo2 arrays or lists, from the shelf
 * manager, the update DAO and the mybooks table. The cursor-based queries map each row the same
 * way, turning null strings into "". They close the cursor and DAO both in the body and again in
 * finally, so a failure midway still releases them.
 */
package cn.velvinor.ui;

import android.database.Cursor;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookUpdateDao;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装查询书籍的方法
 */
public class BookQuery {
	public static BookInfo2[] queryBookShelf() {
		// Locking Object.class lets only one of these queries run at a time, along with any other
		// code that locks that class object.
		synchronized (Object.class) {
			List<BookInfo2> list = new ArrayList<BookInfo2>();

			String lastReadBookId = "";

			// Only the first shelf book with isRead 1 is taken, and it goes at index 0. A null
			// shelf list is handled by the loop condition.
			List<BookInfo2> shelfBooks = ShelfManager.getInstance(ReadingJoyApp.iydApp).getBooks();
			for (int i = 0; shelfBooks != null && i < shelfBooks.size(); i++) {
				BookInfo2 book = shelfBooks.get(i);
				if (book.isRead == 1) {
					list.add(book);
					lastReadBookId = book.bookId;
					break;
				}
			}

			// Each updated id is then appended after that book, looked up per user; empty ids and
			// the id already taken are skipped. Example: a shelf of A (isRead 0) and B (isRead 1),
			// with updates "", "B", "C", gives B, C if C is found. Repeated ids are not merged.
			ArrayList updatedBookIds = BookUpdateDao.getInstance(ReadingJoyApp.iydApp).getBookIds();
			for (int i = 0; updatedBookIds != null && i < updatedBookIds.size(); i++) {
				String bookId = (String) updatedBookIds.get(i);
				BookInfo2 updatedBook = null;
				if (!TextUtils.isEmpty(bookId) && !bookId.equals(lastReadBookId)) {
					updatedBook = BookDao.getInstance(ReadingJoyApp.iydApp).getBook(bookId, UserSettings.getUserKeyPrefix());
				}

				if (updatedBook != null) {
					list.add(updatedBook);
				}
			}

			// Copies the list into an array of exactly its size; it is empty if nothing matched.
			BookInfo2[] books = new BookInfo2[list.size()];
			for (int i = 0; i < list.size(); i++) {
				books[i] = list.get(i);
			}

			return books;
		}
	}

	/**
	 * Returns the user's books with sortid 1 and the literal tag in the query, newest first.
	 */
	public static BookInfo2[] queryUncategorizedBooks() {
		synchronized (Object.class) {
			String[] params = { "1", UserSettings.getUserKeyPrefix() };
			BookDao bookDao = null;
			Cursor cursor = null;
			BookInfo2[] books = null;

			try {
				bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
				bookDao.open();
				cursor = bookDao.query("SELECT * FROM mybooks WHERE sortid=? and userid=? and tag='未分类' ORDER BY date DESC;",
						params);

				// The array is sized from the row count before any row is read, so each row fills
				// one slot. If an exception occurs before this line, the method returns null.
				books = new BookInfo2[cursor.getCount()];
				if (cursor != null) {
					int index = 0;
					while (cursor.moveToNext()) {
						BookInfo2 book = new BookInfo2();
						// Columns map onto differently named fields: starlevel to position, sortid
						// to chapterCount, bookcategory to description, comment to source.
						book.priority = cursor.getInt(cursor.getColumnIndex("_id"));
						book.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
						book.name = cursor.getString(cursor.getColumnIndex("bookname"));
						book.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
						book.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
						book.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
						book.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
						book.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
						book.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
						book.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
						book.icon = cursor.getString(cursor.getColumnIndex("icon"));
						book.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
						book.size = cursor.getLong(cursor.getColumnIndex("size"));
						book.tag = cursor.getString(cursor.getColumnIndex("tag"));

						// Empty strings replace nulls so callers can compare fields without null
						// checks.
						book.bookStatus = book.bookStatus == null ? "" : book.bookStatus;
						book.bookId = book.bookId == null ? "" : book.bookId;
						book.name = book.name == null ? "" : book.name;
						book.author = book.author == null ? "" : book.author;
						book.coverUrl = book.coverUrl == null ? "" : book.coverUrl;
						book.icon = book.icon == null ? "" : book.icon;
						book.description = book.description == null ? "" : book.description;
						book.tag = book.tag == null ? "" : book.tag;

						book.source = cursor.getString(cursor.getColumnIndex("comment"));
						book.source = book.source == null ? "" : book.source;

						books[index] = book;
						index++;
					}
					cursor.close();
				}
				if (bookDao != null) {
					bookDao.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (bookDao != null) {
					bookDao.close();
				}
			}

			return books;
		}
	}

	/**
	 * Unlike queryUncategorizedBooks, this returns a list that is never null; it is empty on
	 * failure or when nothing matches.
	 */
	public static ArrayList queryBooksBySort(String sort) {
		synchronized (Object.class) {
			// Concatenating with "" turns a null sort into the string "null".
			String[] params = { "" + sort, UserSettings.getUserKeyPrefix() };
			BookDao bookDao = null;

			Cursor cursor = null;
			ArrayList results = new ArrayList();

			try {
				bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
				bookDao.open();

				// 查询
				cursor = bookDao.query("SELECT * FROM mybooks WHERE sortid=? and userid=?  ORDER BY date DESC;", params);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						BookInfo2 book = new BookInfo2();
						book.priority = cursor.getInt(cursor.getColumnIndex("_id"));
						book.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
						book.name = cursor.getString(cursor.getColumnIndex("bookname"));
						book.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
						book.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
						book.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
						book.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
						book.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
						book.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
						book.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
						book.icon = cursor.getString(cursor.getColumnIndex("icon"));
						book.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
						book.size = cursor.getLong(cursor.getColumnIndex("size"));
						book.tag = cursor.getString(cursor.getColumnIndex("tag"));
						book.source = cursor.getString(cursor.getColumnIndex("comment"));
						book.source = book.source == null ? "" : book.source;

						book.bookStatus = book.bookStatus == null ? "" : book.bookStatus;
						book.bookId = book.bookId == null ? "" : book.bookId;
						book.name = book.name == null ? "" : book.name;
						book.author = book.author == null ? "" : book.author;
						book.coverUrl = book.coverUrl == null ? "" : book.coverUrl;
						book.icon = book.icon == null ? "" : book.icon;
						book.description = book.description == null ? "" : book.description;
						book.tag = book.tag == null ? "" : book.tag;

						book.size = cursor.getLong(cursor.getColumnIndex("size"));
						// Keeps a row only if its bookId is non-empty and its status is neither
						// "本机" nor "import".
						if (!book.bookId.contentEquals("") && !book.bookStatus.contentEquals("本机")
								&& !book.bookStatus.contentEquals("import")) {
							results.add(book);
						}
					}
				}
				cursor.close();

				if (bookDao != null) {
					bookDao.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (bookDao != null) {
					bookDao.close();
				}
			}
			return results;
		}
	}

	/**
	 * The query is chosen by comparing tag with three string resources, each giving a different
	 * filter and order. Any other tag is matched literally against the tag column. The result is a
	 * list that is never null.
	 */
	public static ArrayList queryBooksByTag(String tag) {
		synchronized (Object.class) {
			BookDao bookDao = null;
			Cursor cursor = null;
			ArrayList results = new ArrayList();

			try {
				bookDao = BookDao.getInstance(ReadingJoyApp.iydApp);
				bookDao.open();

				String keyPrefix = UserSettings.getUserKeyPrefix();
				// When tag equals the QuRuKuCunZhuangTai text, rows with the literal tag "未分类" are
				// listed newest first.
				if (ReadingJoyApp.iydApp.getString(R.string.QuRuKuCunZhuangTai).contentEquals(tag)) {
					String[] params = { keyPrefix, "未分类" };
					cursor = bookDao.query("SELECT * FROM mybooks WHERE userid = ? and tag = ? ORDER BY date DESC;", params);
				} else if (ReadingJoyApp.iydApp.getString(R.string.ShuJiGuanLi).contentEquals(tag)) {
					String[] params = { keyPrefix };
					cursor = bookDao.query("SELECT * FROM mybooks WHERE userid = ? and tag != 'iydBiJi' ORDER BY pyname;", params);
				} else if (ReadingJoyApp.iydApp.getString(R.string.OffBooks).contentEquals(tag)) {
					String[] params = { keyPrefix };
					cursor = bookDao.query("SELECT * FROM mybooks WHERE userid = ? and bookstatus = 'import' ORDER BY pyname;", params);
				} else {
					String[] params = { keyPrefix, tag };
					cursor = bookDao.query("SELECT * FROM mybooks WHERE userid = ? and tag = ? ORDER BY pyname;", params);
				}

				// A null cursor ends the loop at once, leaving an empty list.
				while (cursor != null && cursor.moveToNext()) {
					BookInfo2 book = new BookInfo2();
					book.priority = cursor.getInt(cursor.getColumnIndex("_id"));
					book.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
					book.name = cursor.getString(cursor.getColumnIndex("bookname"));
					book.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
					book.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
					book.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
					book.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
					book.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
					book.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
					book.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
					book.icon = cursor.getString(cursor.getColumnIndex("icon"));
					book.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
					book.size = cursor.getLong(cursor.getColumnIndex("size"));
					book.tag = cursor.getString(cursor.getColumnIndex("tag"));
					book.source = cursor.getString(cursor.getColumnIndex("comment"));
					book.source = book.source == null ? "" : book.source;

					book.tag = book.tag == null ? "" : book.tag;
					book.bookStatus = book.bookStatus == null ? "" : book.bookStatus;
					book.bookId = book.bookId == null ? "" : book.bookId;
					book.name = book.name == null ? "" : book.name;
					book.author = book.author == null ? "" : book.author;
					book.coverUrl = book.coverUrl == null ? "" : book.coverUrl;
					book.icon = book.icon == null ? "" : book.icon;
					book.tag = book.tag == null ? "" : book.tag;
					book.description = book.description == null ? "" : book.description;

					results.add(book);
				}

				if (cursor != null) {
					cursor.close();
				}
				if (bookDao != null) {
					bookDao.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (bookDao != null) {
					bookDao.close();
				}
			}
			return results;
		}
	}
}
