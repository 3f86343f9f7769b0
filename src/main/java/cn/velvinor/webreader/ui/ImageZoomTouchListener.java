/*
 * Drives dragging and pinch-zooming of the image view through that view's shared fields.
 * pointerCount selects the mode, savedMatrix keeps the matrix from the gesture start, and midPoint
 * and touchPoint keep the start and pivot points. Each move is applied to savedMatrix rather than
 * built up from earlier moves.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class ImageZoomTouchListener implements View.OnTouchListener {

	final WebReaderImageView imageView;
	
	ImageZoomTouchListener(WebReaderImageView imageView) {
		this.imageView = imageView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			imageView.pointerCount = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			// Starts from the matrix the image is currently showing, so a new drag picks up where
			// the last gesture left off.
			imageView.imageMatrix.set(imageView.pageImage.getImageMatrix());
			imageView.savedMatrix.set(imageView.imageMatrix);
			imageView.midPoint.set(event.getX(), event.getY());
			imageView.pointerCount = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			imageView.scale = imageView.zoomFactor(event);
			// A second finger starts a pinch only when zoomFactor exceeds 10. Otherwise the
			// current mode is kept, so an ongoing drag carries on.
			if (imageView.scale > 10) {
				// Pinch definitely started
				imageView.savedMatrix.set(imageView.imageMatrix);
				imageView.pivotPoint(imageView.touchPoint, event);
				imageView.pointerCount = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (imageView.pointerCount == 1) {
				// Simple move mode
				imageView.translate(imageView.savedMatrix, event.getX() - imageView.midPoint.x, event.getY() - imageView.midPoint.y);
			} else if (imageView.pointerCount == 2) {
				// Pinch zoom support
				imageView.zoomAround(imageView.savedMatrix, imageView.zoomFactor(event) / imageView.scale, imageView.touchPoint.x, imageView.touchPoint.y);
			}
		default:
			break;
		}
		return true;
	}
	
}
