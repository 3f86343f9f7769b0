package cn.velvinor.webreader.ui;

import android.view.View;

/**
 * A tap on the help overlay hides it.
 */
class HelpDismissListener implements View.OnClickListener {
	final WebReaderActivity activity;

	HelpDismissListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.helpLayout.setVisibility(View.GONE);
	}
}
