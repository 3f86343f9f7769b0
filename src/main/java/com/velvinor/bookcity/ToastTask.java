/*
 * Runnable that shows its message as a long toast through ToastHelper, using the application
 * object rather than the activity as context.
 */
package com.velvinor.bookcity;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

class ToastTask implements Runnable {
	final BookDownLoad activity;
	final String message;

	ToastTask(BookDownLoad activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		ToastHelper.makeText(ReadingJoyApp.iydApp, message, Toast.LENGTH_LONG).show();
	}
}
