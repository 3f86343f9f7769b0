/*
 * Runnable that turns an unpack step count into a percent, shown with the converting text and
 * style 7.
 */
package com.velvinor.bookcity;

import android.os.Bundle;

class ProgressUpdateTask implements Runnable {
	final ConvertListener owner;
	final int current;
	final int total;

	ProgressUpdateTask(ConvertListener owner, int current, int total) {
		this.owner = owner;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run() {
		// A total of zero counts as 1, and results are capped at 100. For example, 37 of 200 gives
		// 3700 / 200 = 18.
		int percent = (current * 100) / (total == 0 ? 1 : total);
		if (percent > 100) {
			percent = 100;
		}
		Bundle data = new Bundle();
		data.putString("msg", owner.owner.activity.getText(R.string.book_converting).toString());
		data.putInt("percent", percent);
		data.putInt("style", 7);
		owner.owner.activity.updateProgressView(data);
	}
}
