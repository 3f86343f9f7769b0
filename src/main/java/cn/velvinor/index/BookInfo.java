/*
 * Plain data holder for one book's display fields, filled field by field by
 * RecommendBookLoader.convertBook.
 */
package cn.velvinor.index;

public class BookInfo {
	public String bookId;
	public String bookName;
	public String author;
	public int chapterCount;
	public String intro;
	public String summary;
	public long lastUpdate;
	public int status;
	public String category;
	public String publisher;
	public String language;
	public int pageCount;
	public long fileSize;
	public String coverUrl;
	public String filePath;
	public String format;
	public int progress;
	
	/**
	 * Every String field starts as an empty string rather than null; the int and long fields keep
	 * Java's default of zero.
	 */
	public BookInfo() {
		bookId = "";
		bookName = "";
		author = "";
		intro = "";
		summary = "";
		category = "";
		publisher = "";
		language = "";
		coverUrl = "";
		filePath = "";
		format = "";
		progress = 0;
	}
	
}
