package com.velvinor.readeriyd.entry;

/**
 * An entry that the reader callback sorts by title.
 */
public class SortEntry {
	public String title;
}
