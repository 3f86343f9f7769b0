/*
 * PopupController for a fixed URL taken from a view_to script call. Closing the popup resumes the
 * ClientToWeb1 activity, and the other callbacks do nothing.
 */
package com.velvinor.webview;

import android.app.Activity;

class UrlPopupController extends PopupController {
	final JsBridgeListener outer;
	final String url;
	final String postData;

	UrlPopupController(JsBridgeListener listener, Activity activity,
                       String url, String postData) {
		super(activity);
		outer = listener;
		this.url = url;
		this.postData = postData;
	}

	@Override
	public void resumeParent() {
		outer.web.onResume();
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void onPopupReady() {

	}

	@Override
	public void onDismissed() {

	}

	@Override
	public String getExtraParams() {
		// An empty suffix means the popup URL gets only the standard query parameters.
		return "";
	}

	@Override
	public void onErrorChanged(boolean isError) {

	}
}
