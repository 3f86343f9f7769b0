/*
 * Forwards each click to the activity's reader view, which then runs its backward-scroll check.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	BackClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.readerView.scrollBackwardCheck();
	}
}
