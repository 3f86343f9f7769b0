/*
 * Serializable book record whose natural ordering puts the most recently read book first. String
 * fields default to "" rather than null. compareTo casts its argument, so comparing with anything
 * other than a BookInfo2 throws ClassCastException.
 */
package com.velvinor.bookcity;

import java.io.Serializable;

public class BookInfo2 implements Serializable,Comparable{
	public String bookId = "";
	public String name = "";
	public String author = "";
	public String bookStatus = "";
	public String coverUrl = "";
	public String icon = "";
	public String description = "";
	public String summary = "";
	public String tag = "";
	public String source = "";
	public String remark = "";
	public String bookCategoryId = "";
	public String lastChapter = "";
	public int chapterCount;
	public int isRead;
	public long size;
	public long lastReadTime;
	public int progress = 0;
	public ItemPosition positionFlag;
	public BookCityItemType flagType;
	public int position;
	public int priority;
	
	/**
	 * Returns only the sign of the difference, so the long never has to be narrowed to an int. For
	 * example, a book read at 200 compared with one read at 100 returns -1 and sorts first.
	 */
	public int compareByTime(BookInfo2 another) {
		long d = another.lastReadTime  - this.lastReadTime;
		if (d > 0) {
			return 1;
		} else if (d < 0) {
			return -1;
		}
		return 0;
	}
	
	@Override
	public int compareTo(Object o) {
		return compareByTime((BookInfo2)o);
	}
	
	@Override
	public String toString() {
		return "name=" + name + " bookid="+ bookId + " tag=" + tag
				+ " bookstatus=" + bookStatus 
				+ " isread=" + isRead
				+ " icon=" + icon;
	}
}
