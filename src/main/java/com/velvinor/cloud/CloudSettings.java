/*
 * Keeps per-user app settings as rows in the Cloud_setting table and syncs them with a server.
 * Each row has an oldvalue, the value last written from the server, and a newvalue, the current
 * local value. Local setters change only newvalue, so getChangedSettings reports just the rows
 * where the two differ. buildRequestParams sends those rows with the local version from
 * Cloud_version. handlePushResponse parses the reply, and on "ok" applyServerSettings writes the
 * server value into both columns and then stores the server version. Booleans are stored as
 * "1"/"0", and every query is scoped by UserSettings.getUserKeyPrefix().
 */
package com.velvinor.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.drawable.DrawableCache;
import cn.velvinor.service.themecolor.ThemeColorLoader;
import cn.velvinor.service.thememgr.ThemeManager;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSettings {
	private Context context = null;
	private CloudDbManager dbHelper = null;
	
	public CloudSettings(Context context) {
		this.context = context;
		dbHelper = CloudDbManager.getInstance(context);
	}
	
	/**
	 * Rows in this table are looked up by the pair (userid, name), where name is a SettingKey
	 * string.
	 */
	private static final String TABLE_CLOUD_SETTING = "Cloud_setting";

	// ============================== 设置相关 ==============================
	/**
	 * 下行
	 * 
	 * @return 0：设置已保存；1：与服务器冲突；-1：解析或保存失败
	 */
	public int handlePushResponse(String response) {
		// Stays -1 for a null or unparseable response, for a status other than "ok" or "conflict",
		// and for "ok" when applyServerSettings returns false.
		int result = -1;
		if (response == null)
			return result;
		
		CloudSyncManager.logCloud("下行：" + response);
		SettingSyncResponse syncResp = parseSyncResponse(response);
		if (syncResp != null) {
			if ("ok".equals(syncResp.status)) {
				if (applyServerSettings(syncResp)) {
					result = 0;
				}
			} else if ("conflict".equals(syncResp.status)) {
				result = 1;
			}
		}
		
		return result;
	}

	/**
	 * 上行
	 */
	public List getToClientParams() {
		return buildRequestParams("toClient");
	}

	/**
	 * 上行
	 */
	public List buildRequestParams(String fromOption) {
		// Is -1 when no version row exists for the user, so "-1" is sent as cliSynVersion.
		int appSetVer = getAppSettingsVersion();

		List params = CloudSyncManager.buildRequestParams(context, "144");
		params.add(new BasicNameValuePair("option", fromOption));
		params.add(new BasicNameValuePair("cliSynVersion", "" + appSetVer));

		// When nothing has changed, the "setting" parameter is left out entirely rather than sent
		// as an empty object.
		Map settings = getChangedSettings();
		if (settings != null && settings.size() != 0) {
			JSONObject settingsValue = new JSONObject();
			for (Iterator iterator = settings.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// A JSONException on one entry is printed and skips only that entry; the other
				// entries are still sent.
				try {
					// Values are the stored newvalue strings, so booleans go out as "1" or "0".
					settingsValue.put((String) entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			params.add(new BasicNameValuePair("setting", settingsValue.toString()));
		}
		return params;
	}
	
	/**
	 * 下行
	 * @param syncResp 服务器下发的设置
	 * @return 全部保存成功返回true
	 */
	public boolean applyServerSettings(SettingSyncResponse syncResp) {
        boolean result = false;
			
		if (syncResp != null) {
			// Must run before the THEME save below overwrites the stored theme. The comparison
			// trims the local name and ignores case, so "Blue " matches "blue" and no theme file
			// is applied.
			if (!(getTheme().trim()).equalsIgnoreCase(syncResp.themeName)) {
				applyThemeFile(syncResp.themeName);
			}
			
			// Writing the server value as both oldvalue and newvalue makes the row equal, so
			// getChangedSettings stops reporting it until a local setter changes newvalue again.
			saveSetting(SettingKey.BOOKSHELFNAME, syncResp.shelfName, syncResp.shelfName);
			saveSetting(SettingKey.BOOKSHELFSTYLE, syncResp.shelfStyle, syncResp.shelfStyle);
			saveSetting(SettingKey.THEME, syncResp.themeName, syncResp.themeName);
			saveBooleanSetting(SettingKey.WIFIUPDATEAPP, syncResp.wifiUpdateOnly, syncResp.wifiUpdateOnly);
			saveSetting(SettingKey.CLOUDOPTION, syncResp.cloudSynMode, syncResp.cloudSynMode);
			saveSetting(SettingKey.CONFLICTOPTION, syncResp.conflictOption, syncResp.conflictOption);
			saveBooleanSetting(SettingKey.PUSHOPTION, syncResp.pushOption, syncResp.pushOption);
			saveSetting(SettingKey.ENTRYPOSITION, syncResp.entryPosition, syncResp.entryPosition);
			saveBooleanSetting(SettingKey.AUTHORITY, syncResp.authority, syncResp.authority);
			// The version save below is gated on the outcome of this UPDATELOGO save.
			result = saveBooleanSetting(SettingKey.UPDATELOGO, syncResp.updateStartLogo,syncResp.updateStartLogo);
			// Mirrors pushOption into SharedPreferences as well as the table.
			saveIsSendApp(syncResp.pushOption);

			if (result) {
				// The version is written last, so the stored version only advances after the
				// settings have been saved.
				result = saveAppSettingsVersion(syncResp.serSynVersion);
			}
		}
		return result;
	}
	
	/**
	 * Updates the existing (user, "appSettings") row if one is found and inserts one otherwise. It
	 * returns false when the write fails or an exception is caught.
	 */
	public boolean saveAppSettingsVersion(int version) {
		boolean result = false;
		Cursor cur = null;
		try {
			String selection = "userid=? AND name=?";
			String userid = UserSettings.getUserKeyPrefix();
			String[] args = { userid, "appSettings" };
			
			cur = dbHelper.rawQuery("SELECT * FROM Cloud_version WHERE " + selection, args);
			if (cur != null && cur.moveToFirst()) {
				result = updateVersion("appSettings", version);
			} else {
				result = insertVersion("appSettings", version);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}

	private boolean insertVersion(String name, int version) {
		String userid = UserSettings.getUserKeyPrefix();

		String sqlStr = "INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)";
		String[] args = { userid, name, "" + version };
		return dbHelper.execSql(sqlStr, args);
	}

	private boolean updateVersion(String name, int version) {
		String sqlStr = "UPDATE Cloud_version SET version=? WHERE userid=? AND name=?";
		String userid = UserSettings.getUserKeyPrefix();
		String[] args = { version + "", userid, name };
		return dbHelper.execSql(sqlStr, args);
	}
	
	/**
	 * @return 本地设置版本号，没有记录时为-1
	 */
	public int getAppSettingsVersion() {
		int result = -1;
		Cursor cur = null;
		try {
			String selection = "userid=? AND name=?";
			String userid = UserSettings.getUserKeyPrefix();
			String[] args = { userid, "appSettings" };

			cur = dbHelper.rawQuery("SELECT * FROM Cloud_version WHERE " + selection, args);
			if (cur != null && cur.moveToFirst()) {
				result = cur.getInt(cur.getColumnIndex("version"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return result;
	}
	
	/**
	 * 有变更的才输出结果
	 */
	public Map getChangedSettings() {
		Map settings = new HashMap();
		Cursor cur = null;
		try {
			cur = this.queryAllSettings();
			while (cur != null && cur.moveToNext()) {
				String key = cur.getString(cur.getColumnIndex("name"));
				String oldValue = cur.getString(cur.getColumnIndex("oldvalue"));
				String newValue = cur.getString(cur.getColumnIndex("newvalue"));
				
				if (newValue != null && !newValue.equals(oldValue)) {
					settings.put(key, newValue);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return settings;
	}
	
	/**
	 * 返回所有setting
	 */
	private Cursor queryAllSettings() {
		String userid = UserSettings.getUserKeyPrefix();
		String sqlStr = "SELECT * FROM " + TABLE_CLOUD_SETTING + " WHERE userid=?";
		String[] args = { userid };
		return dbHelper.rawQuery(sqlStr, args);
	}

	public String getShelfName() {
		// An empty stored name also falls back to the default shelf name.
		String shelfName = loadSettingValue(SettingKey.BOOKSHELFNAME, "我的书架");
		return "".equals(shelfName) ? "我的书架" : shelfName;
	}

	public ShelfStyle getShelfStyle() {
		// The default applies only when no row exists. Any stored value other than SOCIAL's
		// string, including null, maps to MODERN.
		String style = loadSettingValue(SettingKey.BOOKSHELFSTYLE, ShelfStyle.SOCIAL.getValue());
		return ShelfStyle.SOCIAL.getValue().equals(style) ? ShelfStyle.SOCIAL : ShelfStyle.MODERN;
	}

	public String getTheme() {
		return loadSettingValue(SettingKey.THEME, context.getResources().getString(R.string.str_common_default_theme));
	}

	public boolean setTheme(String theme) {
		// Only newvalue changes, so the theme is uploaded on the next request. When no row exists,
		// putSetting inserts it with no oldvalue, so it is reported as changed.
		return putSetting(SettingKey.THEME, theme);
	}

	public boolean isWifiUpdateOnly() {
		// This getter, like the other boolean getters, returns its default when the row is missing
		// or its value is not an integer.
		return loadBooleanSetting(SettingKey.WIFIUPDATEAPP, true);
	}
	
	public boolean setWifiUpdateOnly(boolean wifiUpdate) {
		// Stored as "1" or "0", which loadBooleanSetting parses back.
		return putSetting(SettingKey.WIFIUPDATEAPP, (wifiUpdate ? 1 : 0) + "");
	}
	
	public String getCloudOption() {
		return loadSettingValue(SettingKey.CLOUDOPTION, "manual");
	}
	
	public boolean setCloudOption(String option) {
		return putSetting(SettingKey.CLOUDOPTION, option);
	}

	public String getConflictOption() {
		return loadSettingValue(SettingKey.CONFLICTOPTION, "toServer");
	}
	
	public boolean isPushOption() {
		return loadBooleanSetting(SettingKey.PUSHOPTION, true);
	}
	
	public boolean setPushOption(boolean isPushOption) {
		return putSetting(SettingKey.PUSHOPTION, (isPushOption ? 1 : 0) + "");
	}
	
	public boolean isAuthority() {
		return loadBooleanSetting(SettingKey.AUTHORITY, true);
	}
	
	public boolean setAuthority(boolean isAuthority) {
		return putSetting(SettingKey.AUTHORITY, (isAuthority ? 1 : 0) + "");
	}
	
	public boolean isUpdateStartLogo() {
		return loadBooleanSetting(SettingKey.UPDATELOGO, true);
	}
	
	public boolean isSyncDisabled() {
		return false;
	}
	
	// ============================= 工具 ===============================
	/**
	 * 值取自new value字段
	 * @param settingKey 设置项名称
	 * @param defaultValue 没有记录或出错时返回的值
	 */
	private String loadSettingValue(SettingKey settingKey, String defaultValue) {
		Cursor cur = null;
		String result = defaultValue;
		try {
			cur = querySetting(settingKey);
			if (cur != null) {
				if (cur.moveToFirst()) {
					result = cur.getString(cur.getColumnIndex("newvalue"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * 查询某设置项是否存在
	 * @param settingKey 设置项名称
	 * @return true：设置项存在；false：设置项不存在
	 */
	private boolean hasSetting(SettingKey settingKey) {
		Cursor cur = null;
		boolean result = false;
		try {
			cur = querySetting(settingKey);
			if (cur != null) {
				if (cur.moveToFirst()) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}
	/**
	 * An existing row keeps its oldvalue and only newvalue changes, which marks it as changed for
	 * the next upload.
	 */
	private boolean putSetting(SettingKey settingKey, String newValue) {
		return hasSetting(settingKey) ? updateNewValue(settingKey, newValue) : insertSetting(settingKey, null, newValue);
	}
	/**
	 * Used for server values: it sets both columns on an existing row or inserts a row with both
	 * set.
	 */
	private boolean saveSetting(SettingKey settingKey, String oldValue, String newValue) {
		return hasSetting(settingKey) ? updateOldAndNewValue(settingKey, oldValue, newValue) : insertSetting(settingKey, oldValue, newValue);
	}
	private boolean updateNewValue(SettingKey settingKey, String sValue) {
		String sqlStr = "UPDATE " + TABLE_CLOUD_SETTING + " SET newvalue=? WHERE userid=? AND name=?";

		String userid = UserSettings.getUserKeyPrefix();
		String[] args = { sValue, userid, settingKey.getValue() };
		return dbHelper.execSql(sqlStr, args);
	}
	
	private boolean updateOldAndNewValue(SettingKey settingKey, String oldValue, String newValue) {
		String sqlStr = "UPDATE " + TABLE_CLOUD_SETTING + " SET oldvalue=?, newvalue=? WHERE userid=? AND name=?";

		String userid = UserSettings.getUserKeyPrefix();
		String[] args = { oldValue, newValue, userid, settingKey.getValue() };
		return dbHelper.execSql(sqlStr, args);
	}
	
	/**
	 * Parses newvalue as an integer, so "1" gives true and "0" or any other integer gives false. A
	 * null or non-numeric value such as "true" throws, is caught, and leaves defaultValue.
	 */
	private boolean loadBooleanSetting(SettingKey settingKey, boolean defaultValue) {
		boolean tmpBool = defaultValue;
		Cursor cur = null;
		try {
			cur = querySetting(settingKey);
			if (cur != null && cur.moveToFirst()) {
				String isOn = cur.getString(cur.getColumnIndex("newvalue"));
				tmpBool = Integer.parseInt(isOn) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return tmpBool;
	}
	
	private boolean saveBooleanSetting(SettingKey settingKey, boolean oldValue, boolean newValue) {
		return saveSetting(settingKey, (oldValue ? 1 : 0) + "", (newValue ? 1 : 0) + "");
	}
	
	/**
	 * Performs no duplicate check itself; both callers run hasSetting first.
	 */
	private boolean insertSetting(SettingKey settingKey, String oldValue, String newValue) {
		String sqlStr = "INSERT INTO " + TABLE_CLOUD_SETTING + " (userid,name,oldvalue,newvalue) VALUES(?,?,?,?)";
		String userid = UserSettings.getUserKeyPrefix();
		String[] args = { userid, settingKey.getValue(), oldValue, newValue };
		return dbHelper.execSql(sqlStr, args);
	}
	
	private Cursor querySetting(SettingKey settingKey) {
		String userid = UserSettings.getUserKeyPrefix();
		String sqlStr = "SELECT * FROM " + TABLE_CLOUD_SETTING + " WHERE userid=? AND name=?";
		String[] args = { userid, settingKey.getValue() };
		return dbHelper.rawQuery(sqlStr, args);
	}
	
	private void saveIsSendApp(boolean isPush) {
		SharedPreferences preferences = context.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores the inverse of the flag: pushOption true writes 0 and false writes 1. commit
		// writes synchronously.
		editor.putInt("isSendApp", isPush ? 0 : 1);
		editor.commit();
	}
	
	private void applyThemeFile(String themeName) {
		// When no file exists at this path nothing happens here, though applyServerSettings still
		// saves the theme name.
		String localFilePath = BookPaths.themeDir + themeName + ".iydthm";
		File f = new File(localFilePath);
		if (f.exists()) {
			// Validation and reloadTheme run on this new thread, not the caller's.
			new ThemeApplyThread(this, localFilePath).start();
		}
	}

	/**
	 * Sets the flags in ReadingJoyApp.iydSys and clears the drawable and theme-color caches before
	 * ThemeManager reloads its preferences. It then broadcasts RELOAD_THEME only to this app's
	 * package, because setPackage limits the receivers. It is called from ThemeApplyThread.
	 */
	final void reloadTheme() {
		// 切换主题
		ReadingJoyApp.iydSys.put("storageType", "STORAGE_SD");
		ReadingJoyApp.iydSys.put("isReloadTheme", true);
		ReadingJoyApp.iydSys.put("skinNum", 1);

		DrawableCache.clearCaches();
		ThemeColorLoader.clear();
		ThemeManager.loadPreferences();

		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction("android.intent.action.RELOAD_THEME");
		context.sendBroadcast(intent);
	}
	
	/**
	 * parse server response data (json format)
	 * 
	 * @param responseData
	 * @return 解析失败时返回null
	 */
	public SettingSyncResponse parseSyncResponse(String responseData) {
		if(responseData == null)
			return null;
		
		SettingSyncResponse syncRespData = new SettingSyncResponse();
		try {
			JSONObject jsonRootObj = new JSONObject(responseData);
			// serSynVersion, status, msg and the "setting" object are required: a missing one
			// throws JSONException and the method returns null. The fields inside "setting" fall
			// back to defaults instead.
			syncRespData.serSynVersion = jsonRootObj.getInt("serSynVersion");
			syncRespData.status  =  jsonRootObj.getString("status");
			syncRespData.msg =  jsonRootObj.getString("msg");
			
			JSONObject jsonSetting = jsonRootObj.getJSONObject("setting");
			syncRespData.shelfName  =  jsonSetting.optString("shelfName","我的书架");
			syncRespData.themeName  =  jsonSetting.optString("themeName", context.getResources().getString(R.string.str_common_default_theme));
			syncRespData.wifiUpdateOnly = jsonSetting.optBoolean("wifiUpdateOnly", true);
			syncRespData.cloudSynMode = jsonSetting.optString("cloudSynMode", "manual");
			syncRespData.conflictOption = jsonSetting.optString("conflictOption", "toServer");
			syncRespData.pushOption = jsonSetting.optBoolean("pushOption", true);
			syncRespData.authority = jsonSetting.optBoolean("authority", true);
			syncRespData.updateStartLogo = jsonSetting.optBoolean("updateStartLogo", true);
			// Any value other than SHELF's string, including a missing one, becomes WEB's string.
			syncRespData.entryPosition = jsonSetting.optString("entryPosition");
			if(syncRespData.entryPosition== null || !EntryPosition.SHELF.getValue().equals(syncRespData.entryPosition)){
				syncRespData.entryPosition = EntryPosition.WEB.getValue();
			}
			
			// Only MODERN's string is kept; everything else becomes SOCIAL's string.
			syncRespData.shelfStyle  =  jsonSetting.optString("shelfStyle");
			if(syncRespData.shelfStyle != null){
				if (ShelfStyle.MODERN.getValue().equals(syncRespData.shelfStyle)) {
					syncRespData.shelfStyle = ShelfStyle.MODERN.getValue();
				} else {
					syncRespData.shelfStyle = ShelfStyle.SOCIAL.getValue();
				}
			}else{
				syncRespData.shelfStyle = ShelfStyle.SOCIAL.getValue();//如果为null则默认为SOCIAL
			}
			return syncRespData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
