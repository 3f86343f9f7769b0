/*
 * Looks up the reader view's selected keywords when there are any, and otherwise shows the
 * activity's hint asking the user to select text first.
 */
package cn.velvinor.webreader.ui;

import android.text.TextUtils;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	ActionClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords()))
			activity.showSelectHint();
		else
			activity.readerView.lookUpSelection();
	}
}
