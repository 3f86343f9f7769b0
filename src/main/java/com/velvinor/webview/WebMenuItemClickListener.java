/*
 * Item click handler for the image source list: position 1 picks an existing image, any other
 * position takes a photo, and the list dialog is dismissed afterwards.
 */
package com.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class WebMenuItemClickListener implements AdapterView.OnItemClickListener {
	final ClientToWeb activity;

	WebMenuItemClickListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		if (1 == pos) {
			activity.pickImage();
		} else {
			activity.takePhoto();
		}
		activity.listDialog.dismiss();
	}
}
