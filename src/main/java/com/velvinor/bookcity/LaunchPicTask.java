/*
 * Timer task run once on the timer thread by scheduleCheck. When shouldRun allows, it posts a
 * fixed-URL request with request id 0 through the shared reporter, whose LaunchPicHandler handles
 * the response.
 */
package com.velvinor.bookcity;

import android.content.Context;

import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.TimerTask;

final class LaunchPicTask extends TimerTask {
	final Context context;

	LaunchPicTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		if (LaunchPicManager.shouldRun(context)) {
			LaunchPicManager.reporter.postPage(
					"http://z.bookapp.example/mobile/serverx/android/5.8",
					BookApiParams.buildWithoutCountParams(), 0);
		}
	}
}
