/*
 * Closes the invite-friends screen when its bottom bar is tapped.
 */
package com.velvinor.user;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final RecommendFriends activity;

	FinishClickListener(RecommendFriends act) {
		this.activity = act;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}

}
