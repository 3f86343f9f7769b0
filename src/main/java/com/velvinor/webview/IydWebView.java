package com.velvinor.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling: the listener set with setScrollListener gets the new and the
 * old scroll position on every scroll change.
 */
public class IydWebView extends WebView {
	private BoundsListener scrollListener;

	public IydWebView(Context context) {
		super(context);
	}

	public IydWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IydWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the listener; null stops the reports.
	 */
	public void setScrollListener(BoundsListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onBoundsChanged(l, t, oldl, oldt);
		}
	}
}
