/*
 * Lets views ask the book type and request a book download.
 */
package cn.velvinor.reader.ui;

import com.miverel.sunshinereader.logo.BookInfo;

public interface DownloadCallback {
	public int getBookType();
	public void downloadBook(BookInfo bookInfo);
}
