/*
 * Holds four pointer ids for the image view. Each starts as MotionEvent.INVALID_POINTER_ID, which
 * marks that no finger is being tracked yet.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;

class TouchPointers {
	int pointer1;
	int pointer2;
	int pointer3;
	int pointer4;
	final WebReaderImageView view;
		
	TouchPointers(WebReaderImageView view) {
		this.view = view;
		pointer1 = MotionEvent.INVALID_POINTER_ID;
		pointer2 = MotionEvent.INVALID_POINTER_ID;
		pointer3 = MotionEvent.INVALID_POINTER_ID;
		pointer4 = MotionEvent.INVALID_POINTER_ID;
	}
}
