/*
 * Flips the image view's fitMode flag and then refits the image, so successive clicks alternate
 * between the two modes.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ImageToggleClickListener implements View.OnClickListener {

	final WebReaderImageView imageView;
	
	ImageToggleClickListener(WebReaderImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v) {
		imageView.fitMode = !imageView.fitMode;
		imageView.fitToScreen();
	}

}
