/*
 * Runnable that hides the download activity's progress container, reaching it through
 * ConvertListener and BookDownloadListener.
 */
package com.velvinor.bookcity;

import android.view.View;

class HideProgressTask implements Runnable {
	final ConvertListener owner;

	HideProgressTask(ConvertListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.activity.progressContainer.setVisibility(View.GONE);
	}
}
