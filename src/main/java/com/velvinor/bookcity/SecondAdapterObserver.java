/*
 * Watches the layout's secondAdapter. On every data change it posts a SecondAdapterRefresher to
 * the handler, so the rebuild runs on that handler's looper.
 */
package com.velvinor.bookcity;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

class SecondAdapterObserver extends DataSetObserver {
	final View.OnClickListener[] listeners;

	final Handler handler;
	final LinearLayoutForListView layout;

	SecondAdapterObserver(LinearLayoutForListView layout, Handler handler,
			View.OnClickListener[] clickLisener) {
		this.layout = layout;
		this.handler = handler;
		this.listeners = clickLisener;
	}

	@Override
	public void onChanged() {
		handler.post(new SecondAdapterRefresher(this));
	}
}
