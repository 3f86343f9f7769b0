/*
 * Click handler bound to one tab; a click forwards its fixed index to TocTabView.onTabSelected.
 */
package cn.velvinor.reader.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	final TocTabView tabView;
	final int index;

	TabClickListener(TocTabView tabView, int index) {
		this.tabView = tabView;
		this.index = index;
	}

	public void onClick(View view) {
		tabView.onTabSelected(index);
	}
}
