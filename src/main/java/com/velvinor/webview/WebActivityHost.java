package com.velvinor.webview;

/**
 * The screen that holds a BottomTabView: the bar runs page functions, closes the screen and reads
 * the screen description through it.
 */
public interface WebActivityHost {
	/** Loads a url, usually "javascript:...", into the page shown now. */
	void showMessage(String url);

	/** Closes the screen (the bar's close button). */
	void onPageReady();

	/** The screen description (the "jsonInfo" extra) as a JSON string. */
	String getGroupIdentity();

	/** Index of the page shown now. */
	int getCurrentIndex();
}
