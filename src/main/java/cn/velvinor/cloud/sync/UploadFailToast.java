/*
 * Runs on the UI thread after a failed upload. It calls clearUploading with the book's cover URL
 * and toasts the book name with a failure text.
 */
package cn.velvinor.cloud.sync;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class UploadFailToast implements Runnable {
	final UploadListener listener;

	UploadFailToast(UploadListener uploadListener) {
		listener = uploadListener;
	}

	@Override
	public void run() {
		listener.owner.clearUploading(listener.book.coverUrl);
		ToastHelper.makeText(listener.owner.activity, listener.book.name + "上传失败", Toast.LENGTH_SHORT).show();
	}
}
