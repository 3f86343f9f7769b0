/*
 * A PageView that hands drawing, link lookup and link hit-testing for its current page number to
 * the shared MuPDFCore, and renders in a software layer.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

public class MuPDFPageView extends PageView {
	private final MuPDFCore mCore;
	
	public MuPDFPageView(Context c, MuPDFCore core, Point parentSize) {
		super(c, parentSize);
		ReaderView.setLayerTypeAllAPI(MuPDFPageView.this, View.LAYER_TYPE_SOFTWARE);
		
		mCore = core;
	}
	
	@Override
	protected void drawPage(Bitmap bm, int sizeX, int sizeY,
			int patchX, int patchY, int patchWidth, int patchHeight) {
		mCore.drawPage(mPageNumber, bm, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
		MuPDFActivity.instance.wakeLockResume();
	}

	@Override
	protected LinkInfo [] getLinkInfo() {
		return mCore.getPageLinks(mPageNumber);
	}
	
	public int hitLinkPage(float x, float y) {
		// Maps view coordinates to document space by subtracting the view's left and top and
		// dividing by mSourceScale times width over mSize.x; for example 0.5*1000/500 gives a
		// scale of 1.0.
		float scale = mSourceScale*(float)getWidth()/(float)mSize.x;
		float docRelX = (x - getLeft())/scale;
		float docRelY = (y - getTop())/scale;
		return mCore.hitLinkPage(mPageNumber, docRelX, docRelY);
	}
}
