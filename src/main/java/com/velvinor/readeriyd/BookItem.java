/*
 * Holds one book entry's location, reading offset, display details and download counts; copy and
 * clone return a field-by-field duplicate.
 */
package com.velvinor.readeriyd;

public class BookItem implements Cloneable{
	public BookItem(String path, int type, String href, String label, long offset) {
		this.path = path;
		this.type = type;
		this.href = href;
		this.label = label;
		this.offset = offset;
	}
	/**
	 * Object.clone copies every field as it stands, so the duplicate shares its String references,
	 * and implementing Cloneable keeps it from throwing.
	 */
	public BookItem copy() throws CloneNotSupportedException{
		return (BookItem) super.clone();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	public long offset;
	public String href;
	public String label;
	public volatile String path;
	public volatile int type;
	public volatile String coverUrl;
	public volatile long lastAccessTime;
	/**
	 * Starts at 100; MessageHandler sets it to 102 before saving the item.
	 */
	public volatile int state = 100;

	public String title; 
	public String author; 
	
	public long totalBytes; 
	public volatile long downloadedBytes; 
	
}
