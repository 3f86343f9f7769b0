package com.velvinor.cloud;

/**
 * A shelf book as the cloud sends it (a "data" entry of the shelf sync reply).
 */
public class SyncBookItem {
	public String uuid;
	/** How the book came to the shelf, e.g. "favor" or "buy". */
	public String origin;
	public String title;
	public String url;
	/** Server book id; empty for books that only have a uuid. */
	public String resourceId;
	/** Cover picture. */
	public String pic;
	/** 1 when the server deleted the book. */
	public int isDelete;
	public int sortId;
	public String sortName;
	/** Creation time in milliseconds. */
	public long cDate;
	/** File size. */
	public long length;
}
