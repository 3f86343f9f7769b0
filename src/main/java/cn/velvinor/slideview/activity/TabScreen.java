/*
 * Result of showFragment: the tab, its fragment, and whether it was newly created.
 */
package cn.velvinor.slideview.activity;

import android.support.v4.app.Fragment;

class TabScreen {
	final HomeTab tab;
	Fragment fragment;
	boolean created;

	TabScreen(HomeTab tab) {
		this.tab = tab;
	}
}
