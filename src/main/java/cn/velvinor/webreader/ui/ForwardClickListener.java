/*
 * Forwards each click to the activity's reader view, which then runs its forward-scroll check.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	ForwardClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.readerView.scrollForwardCheck();
	}
	
}
