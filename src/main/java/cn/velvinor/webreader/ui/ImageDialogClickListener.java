/*
 * Dialog listener that finishes the image viewer for every button, because the which argument is
 * never read.
 */
package cn.velvinor.webreader.ui;

import android.content.DialogInterface;

class ImageDialogClickListener implements DialogInterface.OnClickListener {

	final WebReaderImageView imageView;
	
	ImageDialogClickListener(WebReaderImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		imageView.finish();
	}
	
}
