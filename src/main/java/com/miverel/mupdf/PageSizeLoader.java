package com.miverel.mupdf;

import android.graphics.PointF;
import android.os.AsyncTask;

/**
 * Reads one page's size off the UI thread, caches it in the adapter and hands it to the page view
 * if that view still shows the same page.
 */
class PageSizeLoader extends AsyncTask<Void, Void, PointF> {
	final MuPDFPageAdapter adapter;
	final int position;
	final MuPDFPageView pageView;

	PageSizeLoader(MuPDFPageAdapter adapter, int position, MuPDFPageView pageView) {
		this.adapter = adapter;
		this.position = position;
		this.pageView = pageView;
	}

	@Override
	protected PointF doInBackground(Void... params) {
		return adapter.mCore.getPageSize(position);
	}

	@Override
	protected void onPostExecute(PointF result) {
		super.onPostExecute(result);
		adapter.mPageSizes.put(position, result);
		// A recycled view may show another page by now.
		if (pageView.getPage() == position) {
			pageView.setPage(position, result);
		}
	}
}
