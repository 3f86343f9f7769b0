/*
 * Caches the header row's WebView; getView stores it as the view's tag.
 */
package com.velvinor.bookcity;

import android.webkit.WebView;

class WebViewHolder {

	final BookCityAdapter owner;
	WebView webView;

	WebViewHolder(BookCityAdapter owner) {
		this.owner = owner;
	}
}
