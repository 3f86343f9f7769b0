package com.velvinor.webview;

import android.app.Activity;
import android.support.v4.view.ViewPager;

/**
 * The screen that holds a TabPagerController: it gives the pager and the screen's JSON
 * configuration, and switches its bottom area between the chat bar and the menu when a page is
 * selected.
 */
public interface BookWebHost {
	ViewPager getViewPager();

	Activity getActivity();

	/** The screen description (the "jsonInfo" extra) as a JSON string. */
	String getConfigJson();

	/** Shows the chat bar for a page that asks for it. */
	void showChatBar();

	/** Shows the screen's own bottom menu again, for a page without a chat bar. */
	void onViewCreated();
}
