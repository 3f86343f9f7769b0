/*
 * Click handler whose only action is finishing the sousuoTestCode activity it was built with.
 */
package com.velvinor.bookcity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private final sousuoTestCode activity;

	CloseClickListener(sousuoTestCode activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
