package com.velvinor.webview;

/**
 * Loads a url into the bridge's web view; posted to the UI thread by JsBridgeHandler.
 */
class LoadUrlRunnable implements Runnable {
	final JsBridgeHandler owner;
	final String url;

	LoadUrlRunnable(JsBridgeHandler owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		owner.webView.loadUrl(url);
	}
}
