/*
 * Forwards a tap on the share button to the activity, which opens the web share page.
 */
package com.velvinor.user;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final RecommendFriends activity;

	ShareClickListener(RecommendFriends act) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
		activity.share();
	}

}
