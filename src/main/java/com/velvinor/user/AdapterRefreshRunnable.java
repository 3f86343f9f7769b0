/*
 * Runs on the UI thread after a theme is applied: it broadcasts the theme reload, then redraws the
 * skin grid through its adapter.
 */
package com.velvinor.user;

class AdapterRefreshRunnable implements Runnable {

	final UserChangeSkin skin;
	
	AdapterRefreshRunnable(final UserChangeSkin skin) {
		this.skin = skin;
	}
	
	@Override
	public void run() {
		skin.sendReloadBroadcast();
		SkinListAdapter adapter = (SkinListAdapter) skin.themeGrid.getAdapter();
		adapter.notifyDataSetChanged();
	}

}
