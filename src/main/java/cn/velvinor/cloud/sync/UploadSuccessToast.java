/*
 * Success counterpart of UploadFailToast. It calls clearUploading with the book's cover URL, then
 * toasts the book name with a completion text.
 */
package cn.velvinor.cloud.sync;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class UploadSuccessToast implements Runnable {
	final UploadListener listener;

	UploadSuccessToast(UploadListener uploadListener) {
		listener = uploadListener;
	}

	@Override
	public void run() {
		listener.owner.clearUploading(listener.book.coverUrl);
		ToastHelper.makeText(listener.owner.activity, listener.book.name + "已经上传完成", Toast.LENGTH_SHORT).show();
	}
}
