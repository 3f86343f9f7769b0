/*
 * Handles a tap on a theme cell. Built-in themes apply at once. Other themes are selected from
 * their local file, or downloaded first when the file is absent and a URL is known; in that case a
 * ThemeDownloadCallback reports back for this position.
 */
package com.velvinor.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.IOException;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

	final UserChangeSkin skin;

	ThemeItemClickListener(UserChangeSkin skin) {
		this.skin = skin;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ThemeItem item = (ThemeItem) skin.themeList.get(position);
		File themeFile = new File(BookPaths.themeDir + item.name + ".iydthm");
		// A name that resolves outside the theme directory, for example one containing ../, is
		// ignored.
		if (!item.builtin && !isInThemeDir(themeFile)) {
			return;
		}
		// A tap on the current theme, or any tap while a download runs, does nothing.
		if (!skin.currentTheme.equalsIgnoreCase(item.name) && !skin.isDownloading) {
			skin.selectedIndex = position;
			if (!item.builtin) {
				item.localPath = BookPaths.themeDir + item.name + ".iydthm";
				if (themeFile.exists()
						|| TextUtils.isEmpty(item.downloadUrl)) {
					skin.currentTheme = item.name;
					skin.selectTheme(item);
				} else {
					if (!BookPaths.isNetworkAvailable()) {
						ToastHelper.makeText(skin,R.string.network_bad,
								Toast.LENGTH_SHORT).show();
					} else {
						TaskManager instance = TaskManager.getInstance(skin);
						instance.addTask(20,
								item.downloadUrl, BookPaths.themeDir, item.name + ".iydthm",
								"",new ThemeDownloadCallback(this,position,item));
					}
				}
			} else {
				skin.currentTheme = item.name;
				skin.useTheme(item);
			}
		}
	}

	/**
	 * Canonical paths resolve .. and links. The separator appended to the base stops a sibling
	 * such as themes2 from matching the prefix themes. Any I/O error counts as outside.
	 */
	private static boolean isInThemeDir(File file) {
		try {
			String base = new File(BookPaths.themeDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
