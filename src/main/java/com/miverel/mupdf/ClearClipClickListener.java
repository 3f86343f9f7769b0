/*
 * Removes any crop by passing an empty rectangle to the activity. It then clears the page
 * selection, leaves clip mode, refreshes the current page and hides the clip buttons.
 */
package com.miverel.mupdf;

import android.graphics.Rect;
import android.view.View;

//清除裁剪
class ClearClipClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	ClearClipClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Rect rect = new Rect(0, 0, 0, 0);
		activity.setShowRect(rect);

		((MuPDFPageView)MuPDFActivity.mDocView.getDisplayedView()).mEntire.clearSelection();

		MuPDFActivity.isClipMode = false;

		// Re-setting the index to its current value refreshes the page once clip mode is off.
		MuPDFActivity.mDocView.setDisplayedViewIndex(MuPDFActivity.mDocView.getDisplayedViewIndex());

		MuPDFActivity.mClipButtonView.setVisibility(View.GONE);
	}
}
