/*
 * UI-thread toast for a download that reached state 320 in BookDownloadCallback; it shows the
 * generic download error text and changes nothing else.
 */
package cn.velvinor.ui.uploadbook;

import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.ui.ToastHelper;

class DownloadErrorRunnable implements Runnable {

	final BookDownloadCallback owner;

	DownloadErrorRunnable(BookDownloadCallback callback) {
		owner = callback;
	}

	@Override
	public void run() {
		CharSequence text = owner.view.activity.getText(R.string.str_common_download_error);
		ToastHelper.makeText(owner.view.activity, text, Toast.LENGTH_SHORT).show();
	}
}
