/*
 * Rebuilds the layout's children from secondAdapter after a data change. It removes every child,
 * then adds one view per position that has a click listener at that index.
 */
package com.velvinor.bookcity;

import android.view.View;

class SecondAdapterRefresher implements Runnable {
	final SecondAdapterObserver observer;

	SecondAdapterRefresher(SecondAdapterObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		this.observer.layout.removeAllViews();
		int count = observer.layout.secondAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = observer.layout.secondAdapter.getView(i, null, null);
			// Positions beyond listeners.length still have a view built but are not added, so the
			// child count is the smaller of item count and listener count.
			if (i >= 0 && i < observer.listeners.length) {
				view.setOnClickListener(observer.listeners[i]);
				observer.layout.addView(view, i);
			}
		}

	}
}
