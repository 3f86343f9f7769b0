/*
 * A click listener whose onClick does nothing; the menu attaches it to its blank layout so taps
 * there have no effect.
 */
package com.velvinor.iyd.menu;

import android.view.View;

// 空白区域
class EmptyClickListener2 implements View.OnClickListener {
	final TxtReaderMenu owner;

	EmptyClickListener2(TxtReaderMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
	}
}
