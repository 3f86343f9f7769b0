/*
 * Closes the image viewer on each button click by calling its finish method.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ImageCloseClickListener implements View.OnClickListener {

	final WebReaderImageView imageView;
	
	ImageCloseClickListener(WebReaderImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v) {
		imageView.finish();
	}

}
