/*
 * Plain record of one bookmark: public mutable fields with no behaviour, ints for numeric and flag
 * values, strings for the rest.
 */
package com.velvinor.cloud;

public class BookmarkRecord {
	public int id;
	public int chapterPoint;
	public int type;
	public int createTime;
	public String userId;
	public String bookId;
	public String chapterName;
	public String desc;
	public String name;
	public int isDelete;
	public String color;
	public String background;
	public int isSync;
	public String action;
	public int version;
}
