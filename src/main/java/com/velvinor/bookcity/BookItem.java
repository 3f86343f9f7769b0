/*
 * Pairs a cover bitmap and title with the BitmapCache that owns it.
 */
package com.velvinor.bookcity;

import android.graphics.Bitmap;

/**
 * 封面缓存项
 */
class BookItem {
	final BitmapCache owner;
	/**
	 * bitmap
	 */
	Bitmap cover;
	/**
	 * 标题
	 */
	String title;

	BookItem(BitmapCache owner) {
		this.owner = owner;
	}
}
