package com.velvinor.bookcity;

/**
 * One row of the chapterlist table: the chapter's ids and name, whether it is downloaded
 * (isdown 1) and free (isfree 1), and the pack it is sold in.
 */
public class ChapterInfo {
	public String bookId;
	public String chapterId;
	public String orderId;
	public String name;
	public int isDown;
	public int isFree;
	public int packOrder;
}
