/*
 * Runs on the UI thread after a successful download: toasts the book name with a completion text
 * and reloads the shelf so readable flags update.
 */
package cn.velvinor.ui.uploadbook;

import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.ui.ToastHelper;

class DownloadDoneRunnable implements Runnable {

	final BookDownloadCallback owner;

	DownloadDoneRunnable(BookDownloadCallback callback) {
		owner = callback;
	}

	@Override
	public void run() {
		String text = owner.book.name + owner.view.activity.getText(R.string.str_shelf_download_accomplish);
		ToastHelper.makeText(owner.view.activity, text, Toast.LENGTH_SHORT).show();
		owner.view.reloadBooks();
	}
}
