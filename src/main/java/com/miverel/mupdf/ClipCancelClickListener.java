/*
 * Cancels a crop in progress by clearing the selection and leaving clip mode. It hands the
 * activity's tmpRect back to setShowRect, then refreshes the current page and hides the clip
 * buttons.
 */
package com.miverel.mupdf;

import android.view.View;

//裁剪取消
class ClipCancelClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	ClipCancelClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		((MuPDFPageView)MuPDFActivity.mDocView.getDisplayedView()).mEntire.clearSelection();

		MuPDFActivity.isClipMode = false;
		activity.setShowRect(activity.tmpRect);

		MuPDFActivity.mDocView.setDisplayedViewIndex(MuPDFActivity.mDocView.getDisplayedViewIndex());

		MuPDFActivity.mClipButtonView.setVisibility(View.GONE);
	}
}
