/*
 * Validates a theme file off the UI thread and stores the result on the activity. It then posts
 * 995, so the handler applies the theme or reports it missing.
 */
package com.velvinor.user;

import cn.velvinor.service.thememgr.ThemeManager;

class ThemeFileLoaderThread extends Thread {

	final UserChangeSkin skin;
	final String skinName;
	
	ThemeFileLoaderThread(UserChangeSkin skin,String themeName) {
		this.skin = skin;
		this.skinName = themeName;
	}
	
	@Override
	public void run() {
		skin.isExternalStorage = ThemeManager.isThemeFileValid(skinName);
		skin.handler.sendEmptyMessage(995);
		
	}

}
