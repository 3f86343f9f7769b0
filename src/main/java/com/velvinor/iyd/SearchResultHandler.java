/*
 * Turns the search-finished message (what 1) into updates on the owning search screen; other codes
 * are ignored.
 */
package com.velvinor.iyd;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.shelf.TextSearcher;

public class SearchResultHandler extends Handler {

	final TxtReaderSearch search;

	public SearchResultHandler(TxtReaderSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Shows the result count, or a not-found message when the list is null or empty, and
			// then always hides the loading indicator.
			if (TextSearcher.results != null
					&& TextSearcher.results.size() != 0) {
				search.showResults(TextSearcher.results.size());
			} else {
				search.showMessage("很抱歉，文中没有此关键词，请您更换关键词");
			}

			search.hideLoading();
			break;
		default:
			break;
		}

	}
}
