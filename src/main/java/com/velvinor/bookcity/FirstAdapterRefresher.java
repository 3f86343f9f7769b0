/*
 * Rebuilds the layout's children from firstAdapter after a data change. It removes every child,
 * then adds one view per position that has a click listener at the same index.
 */
package com.velvinor.bookcity;

import android.view.View;

class FirstAdapterRefresher implements Runnable {
	final FirstAdapterObserver observer;

	FirstAdapterRefresher(FirstAdapterObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		this.observer.layout.removeAllViews();
		int count = observer.layout.firstAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = observer.layout.firstAdapter.getView(i, null, null);
			// A view is built for every position, but positions past listeners.length are not
			// added, so 5 items with 3 listeners leave 3 children.
			if (i >= 0 && i < observer.listeners.length) {
				view.setOnClickListener(observer.listeners[i]);
				observer.layout.addView(view, i);
			}
		}

	}
}
