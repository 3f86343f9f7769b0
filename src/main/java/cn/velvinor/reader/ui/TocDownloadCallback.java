/*
 * Connects the table-of-contents screen to book downloading: the book type comes from the
 * activity's readerFlag, and a download opens the BookDownLoad screen.
 */
package cn.velvinor.reader.ui;

import android.content.Intent;
import android.os.Bundle;

import com.velvinor.bookcity.BookDownLoad;
import com.miverel.sunshinereader.logo.BookInfo;

class TocDownloadCallback implements DownloadCallback{

	final TocActivity activity;
	
	TocDownloadCallback(TocActivity a) {
		this.activity = a;
	}
	@Override
	public int getBookType() {
		return activity.readerFlag;
	}
	@Override
	public void downloadBook(BookInfo bookInfo) {
		// A null book is ignored; otherwise the id, the whole serialized BookInfo and a
		// chapter-download flag go as extras.
		if (bookInfo != null) {
			Bundle extras = new Bundle();
			extras.putString("bookid", bookInfo.bookId);
			extras.putSerializable("bookinfo", bookInfo);
			extras.putBoolean("downloadchapter", true);
			Intent intent = new Intent();	
			intent.putExtras(extras);		
			intent.setClass(activity, BookDownLoad.class);
			activity.startActivity(intent);		
		}
	}

}
