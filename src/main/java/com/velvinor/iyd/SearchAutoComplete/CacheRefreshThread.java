/*
 * Runs SearchCache.parseAndStore on its own thread, so JSON parsing and database writes stay off
 * the caller's thread.
 */
package com.velvinor.iyd.SearchAutoComplete;

final class CacheRefreshThread extends Thread {
	final String keyword;

	CacheRefreshThread(String result) {
		super();
		this.keyword = result;

	}

	@Override
	public void run() {
		SearchCache.parseAndStore(keyword);
	}
}
