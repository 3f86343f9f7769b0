/*
 * Reloads the activity's reader view on each click.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	RefreshClickListener(final WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.readerView.reload();
		
	}
	
}
