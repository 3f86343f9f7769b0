/*
 * Plain data holder for one book city row, filled by callers and read by BookCityAdapter.getView.
 */
package com.velvinor.bookcity;

public class BookItem2 {
	public String title;
	public String bookId;
	public String statusText;
	public String coverUrl;
	public String author;
	public int rating;
	public String tags;
	public int readCount;
	public String latestChapter;
	int status;
	public int iconRes;
	public int commentCount;
}
