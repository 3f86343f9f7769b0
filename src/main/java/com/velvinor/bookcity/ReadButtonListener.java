/*
 * Forwards a read tap on a book row to the adapter's handler as message 11, with position as arg1
 * and row as arg2. BookCityAdapter passes the same index for both, and nothing is sent when the
 * handler is null.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.view.View.OnClickListener;

class ReadButtonListener implements OnClickListener {

	final BookCityAdapter owner;
	final int position;
	final int row;

	ReadButtonListener(BookCityAdapter owner, int position, int row) {
		this.owner = owner;
		this.position = position;
		this.row = row;
	}

	public void onClick(View v) {
		if (owner.handler != null) {
			owner.handler.obtainMessage(11, position,
					row).sendToTarget();
		}
	}
}
