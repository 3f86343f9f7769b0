/*
 * Confirm-button handler for the download prompt: closes the dialog, then starts the download
 * through UploadBookView.downloadBook, which checks the address and id first.
 */
package cn.velvinor.ui.uploadbook;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

import com.velvinor.bookcity.BookInfo2;

class DownloadConfirmListener implements View.OnClickListener {

	final UploadBookView view;
	final CustomDialog dialog;
	final BookInfo2 book;

	DownloadConfirmListener(UploadBookView bookView, CustomDialog promptDialog, BookInfo2 book) {
		view = bookView;
		dialog = promptDialog;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		view.downloadBook(book);
	}
	
}
