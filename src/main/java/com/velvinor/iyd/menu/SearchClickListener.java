/*
 * Closes the menu and starts the text search activity when the search button is clicked.
 */
package com.velvinor.iyd.menu;

import android.content.Intent;
import android.view.View;

import com.velvinor.iyd.TxtReaderSearch;

// 搜索
class SearchClickListener implements View.OnClickListener {
	final TxtReaderMenu owner;

	SearchClickListener(TxtReaderMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// dismissMenu pops the back stack once, and when an activity is present one more entry is
		// popped before the search activity starts.
		owner.dismissMenu();
		if (owner.getActivity() != null) {
			// 隐藏菜单
			owner.getActivity().getSupportFragmentManager().popBackStack();
			Intent intent = new Intent();
			intent.setClass(owner.getActivity(), TxtReaderSearch.class);
			owner.startActivity(intent);
		}
	}
}
