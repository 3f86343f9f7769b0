/*
 * Shrinks the image by 0.8 per click. This does not undo a zoom-in exactly, since 1.3 × 0.8 =
 * 1.04.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {

	final WebReaderImageView imageView;
	
	ZoomOutClickListener(WebReaderImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v) {
		imageView.zoom(0.8f);
	}
	
}
