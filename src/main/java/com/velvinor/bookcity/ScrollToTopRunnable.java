package com.velvinor.bookcity;

import android.widget.ScrollView;

/**
 * 包含滚动至顶部的线程
 *
 */
final class ScrollToTopRunnable implements Runnable {
	
	final ScrollView scrollView;
	
	ScrollToTopRunnable(final ScrollView scrollView) {  
		this.scrollView= scrollView;  
	}

	@Override
	public void run() {
		// fullScroll moves all the way to the top.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	
}
