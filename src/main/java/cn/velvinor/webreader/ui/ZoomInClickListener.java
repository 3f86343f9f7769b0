/*
 * Enlarges the image through the image view's zoom method by a factor of 1.3 per click.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {

	final WebReaderImageView imageView;
	
	ZoomInClickListener(WebReaderImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v) {
		imageView.zoom(1.3f);
	}

}
