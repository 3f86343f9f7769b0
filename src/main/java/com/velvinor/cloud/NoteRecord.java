/*
 * Plain record of one note. Every field shares its name with a Cloud_notes column, but the table
 * has more columns, and some types differ, such as long offsets and createDate against INTEGER and
 * DOUBLE.
 */
package com.velvinor.cloud;

public class NoteRecord {
	public String userId;
	public String clientUUID;
	public String bookId;
	public String resourceName;
	public String chapterId;
	public String type;
	public String color;
	public String comment;
	public String operateId;
	public String cloudKeyword;
	public String cloudComment;
	public int bookmarkIdRef;
	public float alpha;
	public int noteStart;
	public int noteEnd;
	public float cloudAlpha;
	public long createDate;
	public String keyword;
	public long startOffset;
	public long endOffset;
	public String serverUUID;
	public String action;
	public String chapterName;
	public float percent;
}
