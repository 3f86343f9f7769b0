/*
 * Maps each home-screen tab to a display label and a fragment class, and supplies that tab's
 * fragment on demand. The fragment manager of the running HomeActivity is searched by the tab's
 * label as tag. If nothing is found, a new fragment is built by reflection. The result comes back
 * in a TabScreen, flagged as reused or newly created, so the caller knows whether it still has to
 * add it.
 */
package cn.velvinor.slideview.activity;

import android.support.v4.app.Fragment;
import android.util.Log;

import cn.velvinor.slideview.shelf.ShelfFragment;
import cn.velvinor.slideview.shelf.ShelfTabFragment;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum HomeTab {
	CUSTOME("Custome", ShelfTabFragment.class),SHELF("Shelf", ShelfFragment.class);

	private final String label;
	private final Class fragmentClass;

	private HomeTab(String label,
			Class fragmentClass) {
		this.label = label;
		this.fragmentClass = fragmentClass;
	}

	/**
	 * Read-only lookup from label to tab; it is declared after the constants, so values() is
	 * filled when it runs. Equal labels would overwrite each other.
	 */
	private static final Map byName = buildByName();

	private static Map buildByName() {
		HashMap map = Maps.newHashMap();
		for (HomeTab tab : HomeTab.values())
			map.put(tab.label, tab);
		return Collections.unmodifiableMap(map);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Looks up this tab's fragment by its tag, or creates a new instance if none is attached yet.
	 */
	public TabScreen showFragment() {
		// Returns null instead of a TabScreen when no home activity instance exists.
		if (HomeActivity.instance == null)
			return null;

		Fragment fragment = HomeActivity.instance
				.getSupportFragmentManager().findFragmentByTag(label);

		boolean created = false;
		// Nothing here adds a new fragment to the manager, so the next lookup by this label misses
		// it unless the caller attaches it under that tag.
		if (fragment == null) {
			try {
				// Needs an accessible no-arg constructor; if it fails, fragment stays null and
				// created stays false.
				fragment = (Fragment) fragmentClass.newInstance();
				created = true;
			} catch (InstantiationException e) {
				Log.e("IYDHomeActivity", "showSingleFragmentScreen", e);
				fragment = null;
			} catch (IllegalAccessException e) {
				Log.e("IYDHomeActivity", "showSingleFragmentScreen", e);
				fragment = null;
			}
		}

		TabScreen tabScreen = new TabScreen(this);
		tabScreen.fragment = fragment;
		tabScreen.created = created;
		return tabScreen;
	}
}
