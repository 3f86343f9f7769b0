/*
 * Runnable that shows a short toast, using the owner's context, saying the book's format is not
 * supported.
 */
package cn.velvinor.index;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class UnsupportedFormatTask implements Runnable {

	final BookLoader owner;
	
	UnsupportedFormatTask(BookLoader bookloader) {
		this.owner = bookloader;
	}

	@Override
	public void run() {
		ToastHelper.makeText(this.owner.context, "对不起，不支持该格式", Toast.LENGTH_SHORT).show();
	}
}
