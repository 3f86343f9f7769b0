package cn.velvinor.ui;

import android.content.DialogInterface;

import cn.velvinor.service.shelf.BookshelfManager;

/**
 * "Download" button of ReaderFlags' question: opens the download page of the book.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final ReaderFlags owner;
	final String bookId;

	DownloadConfirmListener(ReaderFlags owner, String bookId) {
		this.owner = owner;
		this.bookId = bookId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookshelfManager.getInstance(owner.activity).openDownloadPage(bookId);
	}
}
