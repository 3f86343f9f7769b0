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
}
