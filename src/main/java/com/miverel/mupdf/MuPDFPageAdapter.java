package com.miverel.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.RejectedExecutionException;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context mContext;
	final MuPDFCore mCore;
	final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

	public MuPDFPageAdapter(Context c, MuPDFCore core) {
		mContext = c;
		mCore = core;
	}

	public int getCount() {
		return mCore.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MuPDFPageView pageView;
		if (convertView == null) {
			// New views take the parent's current size; recycled views keep the size they were
			// created with.
			pageView = new MuPDFPageView(mContext, mCore, new Point(
					parent.getWidth(), parent.getHeight()));
		} else {
			pageView = (MuPDFPageView) convertView;
		}

		PointF pageSize = mPageSizes.get(position);
		if (pageSize != null) {
			// We already know the page size. Set it up
			// immediately
			pageView.setPage(position, pageSize);
		} else {
			// Page size as yet unknown. Blank it for now, and
			// start a background task to find the size
			pageView.blank(position);
			// Size not cached yet, so the view shows a blank page and the sizing task gets this
			// adapter, position and view to fill it in later.
			AsyncTask<Void, Void, PointF> sizingTask = new PageSizeLoader(this, position, pageView);
			try {
				// AsyncTask.execute throws RejectedExecutionException when its executor cannot
				// accept more work, as with rapid scrolling through many pages.
				sizingTask.execute((Void) null);
			} catch (RejectedExecutionException e) {
				// The task was rejected, so read the page size here instead
				PointF pageSizeLocal = mCore.getPageSize(position); // sync read
				mPageSizes.put(position, pageSizeLocal);
				// Only apply the size if this view still shows the page it was asked for.
				if (pageView.getPage() == position)
					pageView.setPage(position, pageSizeLocal);
			}

		}
		return pageView;
	}
}
