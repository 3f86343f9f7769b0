/*
 * Searches pages for the activity's search text on a background thread, one page at a time in the
 * given direction, and stops at the first page with hits. It then shows that page or a not-found
 * alert. The step (+1 or -1) is the single execute parameter, and each visited page index is
 * published so the progress dialog can follow. onPreExecute schedules the dialog after a 200 ms
 * delay, and both completion and cancellation close it.
 */
package com.miverel.mupdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.AsyncTask;

class SearchTask extends AsyncTask<Integer,Integer,SearchResult> {
	final MuPDFActivity activity;
	final SearchProgressDialog progressDialog;

	SearchTask(MuPDFActivity activity, SearchProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	protected SearchResult searchInBackground(Integer... params) {
		int increment = params[0].intValue();
		int index;
		// With no current result, the search begins at the displayed page itself. Otherwise it
		// starts one step past the last hit: a hit on page 4 with step -1 resumes at page 3.
		if (SearchResult.getCurrent() == null)
			index = MuPDFActivity.mDocView.getDisplayedViewIndex();
		else
			index = SearchResult.getCurrent().page + increment;

		// The loop stops at either end of the document or on cancel, and then returns null.
		while (index >= 0 && index < MuPDFActivity.core.countPages() && !isCancelled()) {
			publishProgress(index);
			RectF rects[] = MuPDFActivity.core.searchPage(index, activity.mSearchText.getText().toString());
			if (rects != null && rects.length > 0)
				return new SearchResult(activity.mSearchText.getText().toString(), index, rects);
			index += increment;
		}

		return null;
	}

	protected void showSearchResult(SearchResult result) {
		progressDialog.cancel();
		if (result != null) {
			MuPDFActivity.mDocView.setDisplayedViewIndex(result.page);
			SearchResult.setCurrent(result);
			MuPDFActivity.mDocView.resetupChildren();
		} else {
			activity.mAlertBuilder.setTitle(R.string.dlg_text_not_found);
			AlertDialog alert = activity.mAlertBuilder.create();

			alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss", (DialogInterface.OnClickListener)null);
			alert.show();
		}
	}

	protected void updateProgress(Integer... params) {
		super.onProgressUpdate(params);
		progressDialog.setProgress(params[0].intValue());
	}

	@Override
	protected SearchResult doInBackground(Integer... params) {
		return searchInBackground(params);
	}

	protected void onCancelled() {
		super.onCancelled();
		progressDialog.cancel();
	}

	protected void onPostExecute(SearchResult result) {
		showSearchResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shows the progress dialog after a 200 ms delay, unless the search has ended by then.
		activity.mHandler.postDelayed(new ShowProgressRunnable(this), 200);
	}

	protected void onProgressUpdate(Integer... params) {
		updateProgress(params);
	}

}
