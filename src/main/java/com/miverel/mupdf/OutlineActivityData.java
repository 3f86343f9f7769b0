/*
 * Holds outline items and a position in one static instance, which get creates lazily and set
 * replaces.
 */
package com.miverel.mupdf;

public class OutlineActivityData {
	public OutlineItem items []; 
	public int position;
	
	private static OutlineActivityData singleton;
	
	public static OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		
		return singleton;
	}
	
	public static void set(OutlineActivityData d) {
		singleton = d;
	}
}
