/*
 * Runs the theme screen's UI updates, keyed by message code. 129 sets a cell's download progress,
 * 998 parses the server theme list, and 997 refreshes after preview images arrive. 996 selects the
 * theme whose file just downloaded, and 995 applies a checked theme file or broadcasts an error.
 */
package com.velvinor.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.ToastHelper;

import com.miverel.sunshinereader.logo.BookPaths;

import org.json.JSONArray;
import org.json.JSONObject;

class ThemeHandler extends Handler {

	final UserChangeSkin skin;
	
	ThemeHandler(UserChangeSkin skin) {
		this.skin = skin;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 129:{
			int prog = msg.arg1;
			int pos = msg.arg2;
			skin.themeAdapter.setDownloadProgress(pos, prog);
		}
			break;
		case 998:
			String jsonStr = (String) msg.obj;
			try {
				// A missing body or an arg1 other than 1 counts as a failed request, so only local
				// theme files are listed.
				if (jsonStr == null || msg.arg1 != 1) {
					skin.loadingDialog.dismiss();
					skin.loadLocalThemes();
					ToastHelper.makeText(skin,R.string.server_err,
							Toast.LENGTH_SHORT).show();
				} else {
					JSONArray array = new JSONArray(jsonStr);
					// An empty list queues no preview downloads, so the loading dialog is closed
					// here.
					if (array.length() == 0) {
						skin.loadingDialog.dismiss();
					}
					for (int i=0; i < array.length(); i++) {
						ThemeItem item = new ThemeItem();
						JSONObject itemObj = array.getJSONObject(i);
						String imgURL = itemObj.getString("themeImg");
						item.name = itemObj.getString("themeName");
						item.builtin = false;
						item.downloadUrl = itemObj.getString("themeUrl");
						item.imageUrl = imgURL;
						// The size value is unused, but getString throws when the key is absent.
						// That stops the loop and falls back to local themes, keeping the items
						// already added.
						itemObj.getString("themeSize");
						// Preview images are cached under the MD5 of the theme name. An uncached
						// one is downloaded there, and its callback posts 997, which closes the
						// dialog and redraws the grid.
						if (imgURL != null && item.name != null && 
								DrawableCache.getInstance().loadFileDrawable(BookPaths.themeDir + 
										CommonUtils.md5String(item.name)) == null) {
							TaskManager instance = TaskManager.getInstance(skin);
							instance.addTask(20,
									imgURL, BookPaths.themeDir,CommonUtils.md5String(item.name),
									"",new ThemeListDownloadCallback(this));
						}else {
							skin.loadingDialog.dismiss();
						}
						skin.themeAdapter.addItem(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				skin.loadingDialog.dismiss();
				skin.loadLocalThemes();
				ToastHelper.makeText(skin,R.string.server_err,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 997: // 主题预览图下载完成后发送handler消息
			skin.loadingDialog.dismiss();
			skin.themeAdapter.notifyDataSetChanged();
			break;
		case 996: // 下载主题完成后发送handler消息
			// A selectedIndex of -1 means no theme was clicked.
			if (skin.selectedIndex != -1) {
				int pos = skin.selectedIndex;
				ThemeItem item = (ThemeItem) skin.themeList.get(pos);
				skin.selectTheme(item);
			}
			break;
		case 995:
			if (skin.isExternalStorage) {
				ThemeItem item = (ThemeItem) skin.themeList
						.get(skin.selectedIndex);
				skin.useTheme(item);
			} else {
				Intent intent = new Intent();
				intent.setPackage(skin.getPackageName());
				intent.setAction("cn.velvinor.imagerError");
				intent.putExtra("message", skin.getResources().getString(
						R.string.theme_not_exits));
				skin.sendBroadcast(intent);
			}
			if (skin.switchingDialog != null)
				skin.switchingDialog.dismiss();
			break;
		}
		super.handleMessage(msg);
	}

}
