/*
 * Applies a crop: it reads the selection rectangle from the displayed page view and gives it to
 * the activity as the shown area. It then clears the selection, leaves clip mode, refreshes the
 * current page and hides the clip buttons.
 */
package com.miverel.mupdf;

import android.graphics.Rect;
import android.view.View;

//裁剪应用
class ApplyClipClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	ApplyClipClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MuPDFPageView pageView = (MuPDFPageView)MuPDFActivity.mDocView.getDisplayedView();
		Rect rect = pageView.mEntire.getSelectionRect();
		activity.setShowRect(rect);

		pageView.mEntire.clearSelection();

		MuPDFActivity.isClipMode = false;

		// Setting the displayed index to its own value refreshes the current page after the clip
		// state has changed.
		MuPDFActivity.mDocView.setDisplayedViewIndex(MuPDFActivity.mDocView.getDisplayedViewIndex());

		MuPDFActivity.mClipButtonView.setVisibility(View.GONE);
	}
}
