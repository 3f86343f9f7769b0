package com.velvinor.readeriyd.page;

import android.graphics.Bitmap;

/**
 * A page bitmap kept by PageBufferPool; inUse is set while a page slot draws into it.
 */
public class PageBuffer {
	public Bitmap bitmap;
	boolean inUse;

	PageBuffer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
