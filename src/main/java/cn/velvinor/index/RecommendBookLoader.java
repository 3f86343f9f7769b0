/*
 * Builds the book list for the index page: shelf books with isRead equal to 1, then a configured
 * default book if none qualify, then books that have pending updates. loadRecommendBooks returns
 * BookInfo2 objects, and loadRecommendBookArray maps them to BookInfo. getIndexBooks just forwards
 * to EnjoyDataDao for the liked books.
 */
package cn.velvinor.index;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookUpdateDao;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookLoader {

	private static RecommendBookLoader instance = null;
	private static Context appContext;

	private RecommendBookLoader() {
	}

	/**
	 * Copies fields by the fixed mapping below, then sets progress to the update count that
	 * BookUpdateDao holds for the book id.
	 */
	private BookInfo convertBook(BookInfo2 info) {
		if (info == null)
			return null;
		
		BookInfo result = new BookInfo();
		result.bookId = info.bookId;
		result.bookName = info.name;
		result.author = info.author;
		result.chapterCount = info.position;
		result.intro = info.bookStatus;
		result.summary = info.coverUrl;
		result.lastUpdate = info.lastReadTime;
		result.status = info.isRead;
		result.category = info.icon;
		result.publisher = info.description;
		result.language = info.summary;
		result.pageCount = info.chapterCount;
		result.fileSize = info.size;
		result.coverUrl = info.tag;
		result.filePath = info.source;
		result.format = info.remark;
		result.progress = BookUpdateDao.getInstance(ReadingJoyApp.iydApp).getUpdateNum(result.bookId);

		return result;
	}

	/**
	 * Each call replaces the shared context that all later queries use, though the instance is
	 * created only once.
	 */
	public static RecommendBookLoader getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendBookLoader();
		}
		appContext = context;
		
		return instance;
	}

	/**
	 * Linear scan over a list of String ids; null entries are skipped, and a null or empty id is
	 * never found.
	 */
	private boolean containsBookId(String bookId, ArrayList list) {
		if (bookId == null || bookId.equals(""))
			return false;
		
		for (Object item : list) {
			if (item == null)
				continue;
			String id = (String) item;
			if (id.equals(bookId))
				return true;
		}
		
		return false;
	}
	
	public List getIndexBooks() {
		return EnjoyDataDao.getInstance(appContext).loadAllEnjoyData();
	}
	
	public List loadRecommendBooks(PageQuery pageQuery) {
		synchronized (Object.class) {
			List recommendBooks = new ArrayList();
			ArrayList bookIdList = new ArrayList();
			
			// Without a query, at most one shelf book is taken and up to 10000 update ids are
			// checked.
			int pageIndex = 1;
			int pageSize = 10000;
			if (pageQuery != null) {
				pageIndex = pageQuery.getPageIndex();
				pageSize = pageQuery.getPageSize();
			}
			
			int count = 0;
			List books = ShelfManager.getInstance(appContext).getBooks();
			for (int i = 0; books != null && i < books.size(); i++) {
				BookInfo2 book = (BookInfo2) books.get(i);
				if (book.isRead == 1) {
					// pageIndex caps how many qualifying shelf books are added: with 2, the first
					// two with isRead 1 are kept and the loop stops at the third.
					if (count >= pageIndex)
						break;
					
					recommendBooks.add(book);
					bookIdList.add(book.bookId);
					count++;
				}
			}
			
			// The default_bookId setting is read only when no shelf book was added, with "-1" as
			// the fallback; if no book is found, nothing is added.
			if (recommendBooks == null || recommendBooks.size() == 0) {
				String defVal = "-1";
				String defaultBookId = ReadingJoyApp.iydSys.getString("default_bookId", defVal);
				BookInfo2 defaultBook = BookDao.getInstance(appContext).getBookById(defaultBookId);
				if (defaultBook != null) {
					recommendBooks.add(defaultBook);
					bookIdList.add(defaultBook.bookId);
				}
			}
			
			ArrayList updateBookIds = BookUpdateDao.getInstance(appContext).getBookIds();
			// pageSize limits how many update ids are examined, not how many books are added;
			// empty ids and ids already taken from the shelf are skipped.
			for (int i = 0; updateBookIds != null && i < updateBookIds.size() && i < pageSize; i++) {
				String bookId = (String) updateBookIds.get(i);
				BookInfo2 book = null;
				if (!TextUtils.isEmpty(bookId) && !containsBookId(bookId, bookIdList)) {
					book = BookDao.getInstance(ReadingJoyApp.iydApp).getBook(bookId, UserSettings.getUserKeyPrefix());
				}
				if (book != null) {
					recommendBooks.add(book);
				}
			}
			
			return recommendBooks;
		}
	}

	/**
	 * Returns null rather than an empty array when no book is found.
	 */
	public BookInfo[] loadRecommendBookArray(PageQuery pageQuery) {
		List list = loadRecommendBooks(pageQuery);
		if (list == null || list.size() == 0)
			return null;
		
		BookInfo[] result = new BookInfo[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = convertBook((BookInfo2) list.get(i));
		}
		return result;
	}
	
}
