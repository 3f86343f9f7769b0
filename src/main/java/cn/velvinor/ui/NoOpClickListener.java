/*
 * Click listener that holds a BookActionFragment and does nothing when a view is tapped.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class NoOpClickListener implements OnClickListener {

	final BookActionFragment fragment;

	NoOpClickListener(BookActionFragment bactionfragment) {
		super();
		fragment = bactionfragment;
	}

	@Override
	public void onClick(View view) {
	}
}
