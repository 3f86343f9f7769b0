package com.miverel.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;

/**
 * Draws a page view's picture off the UI thread. The crop area (the manual one, else the
 * automatic one when asked for, else the whole page) is scaled to fit the view and centred; the
 * picture is made scaleDown times smaller than the view when the view is very large.
 */
class PageRenderTask extends AsyncTask<Void, Void, Bitmap> {
	final PageView view;
	final int page;
	final PointF units;
	final int width;
	final int height;
	final int scaleDown;
	final Rect manualCrop;
	final boolean autoCrop;
	float scale;
	float offsetX;
	float offsetY;
	LinkInfo[] links;

	PageRenderTask(PageView view, int page, PointF units, int width, int height, int scaleDown,
			Rect manualCrop, boolean autoCrop) {
		this.view = view;
		this.page = page;
		this.units = units;
		this.width = width;
		this.height = height;
		this.scaleDown = scaleDown;
		this.manualCrop = manualCrop;
		this.autoCrop = autoCrop;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Rect crop = new Rect(0, 0, (int) units.x, (int) units.y);
		if (manualCrop != null) {
			if (!crop.intersect(manualCrop)) {
				crop.set(0, 0, (int) units.x, (int) units.y);
			}
		} else if (autoCrop) {
			crop = view.findContentBounds(page, units);
		}
		if (isCancelled() || crop.width() <= 0 || crop.height() <= 0) {
			return null;
		}
		scale = Math.min((float) width / crop.width(), (float) height / crop.height());
		offsetX = crop.left * scale - (width - crop.width() * scale) / 2;
		offsetY = crop.top * scale - (height - crop.height() * scale) / 2;

		int bitmapWidth = Math.max(1, width / scaleDown);
		int bitmapHeight = Math.max(1, height / scaleDown);
		float pictureScale = (float) bitmapWidth / width;
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		view.drawPage(bitmap, (int) (units.x * scale * pictureScale), (int) (units.y * scale * pictureScale),
				(int) (offsetX * pictureScale), (int) (offsetY * pictureScale), bitmapWidth, bitmapHeight);
		links = view.getLinkInfo();
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			view.applyRender(this, bitmap, scale, offsetX, offsetY, links);
		}
	}
}
