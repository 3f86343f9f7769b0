/*
 * One table-of-contents entry: its label, source path and extracted-text offset.
 */
package com.velvinor.readeriyd.content;

public class ChapterEntry {
	public long offset = 0;
	public String label="";
	public String src="";
	
	public ChapterEntry()
	{
	}

}
