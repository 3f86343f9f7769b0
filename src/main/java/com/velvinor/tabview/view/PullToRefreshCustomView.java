package com.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velvinor.reader.book661716.R$id;
import com.velvinor.reader.book661716.R$layout;
import com.velvinor.webview.IydWebView;

/**
 * Pull-to-refresh view whose content is the custom_view layout: a header block (title, tabs,
 * search bar) above an IydWebView (custom_webview). Pulling down while the page is at its top
 * refreshes.
 */
public class PullToRefreshCustomView extends PullToRefreshBase {
	private View contentView;
	private IydWebView webView;

	public PullToRefreshCustomView(Context context) {
		super(context);
	}

	public PullToRefreshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		contentView = View.inflate(context, R$layout.custom_view, null);
		webView = (IydWebView) contentView.findViewById(R$id.custom_webview);
		return contentView;
	}

	/**
	 * The inflated custom_view, in which callers look up the header block's views by id.
	 */
	@Override
	public View getHeaderView() {
		return contentView;
	}

	/**
	 * The page is what refreshes, so the web view, not the whole content, is the refreshable view.
	 */
	@Override
	public IydWebView getRefreshableView() {
		return webView;
	}

	@Override
	public IydWebView getWebView() {
		return webView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return webView != null && webView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return false;
	}
}
