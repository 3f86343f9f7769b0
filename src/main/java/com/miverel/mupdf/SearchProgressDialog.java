package com.miverel.mupdf;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress of a running search: its bar counts the pages searched, with the document's page count
 * as maximum.
 */
public class SearchProgressDialog extends ProgressDialog {

	public SearchProgressDialog(Context context) {
		super(context);
	}

	public boolean isProgressShowing() {
		return isShowing();
	}
}
