/*
 * Keeps a user's bookshelf sort tags in step with a server. Local menu changes are queued in the
 * Cloud_shelf_menu table and sent as an actions payload, and server replies are applied to the
 * local tags through BookDao. A sync round starts with buildSyncPayload, which reports the stored
 * shelfMenu version from Cloud_version together with every queued entry. applyServerData then
 * parses the reply, which also sets the flag and serSynVersion fields it checks next, applies the
 * items directly or on a ShelfSyncThread, clears the queue and stores the server version. Every
 * SQL statement is limited to the rows of the current user key prefix.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velvinor.bookcity.BookDao;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfMenuSync {
	private Context context;
	private CloudDbManager dbHelper;
	/**
	 * Set as a side effect of parseSortList, and applyServerData reads it right after parsing; a
	 * parse that fails before this key is read keeps the value from the previous reply.
	 */
	private int flag;
	/**
	 * Server sync version from the latest parsed reply, saved as the shelfMenu version once a
	 * reply is applied.
	 */
	private int serSynVersion;

	public ShelfMenuSync(Context context) {
		this.context = null;
		this.dbHelper = null;
		this.context = context;
		// dbHelper is the shared CloudDbManager instance obtained for this context.
		this.dbHelper = CloudDbManager.getInstance(this.context);
	}

	/**
	 * Returns null only for null input; otherwise a list of records, cut short at the first JSON
	 * error, with every record marked as synced (isSync 1).
	 */
	private List parseSortList(String jsonText) {
		List itemList = null;

		if (jsonText == null) {
			itemList = null;
		} else {
			itemList = new ArrayList();

			try {
				JSONObject root = new JSONObject(jsonText);

				this.flag = root.getInt("flag");
				this.serSynVersion = root.getInt("serSynVersion");
				JSONArray dataArray = root.getJSONArray("data");

				for (int i = 0; i < dataArray.length(); ++i) {
					JSONObject itemJson = dataArray.getJSONObject(i);
					BookmarkRecord item = new BookmarkRecord();

					item.id = itemJson.getInt("id");
					item.name = itemJson.getString("name");
					item.isDelete = itemJson.getInt("isdelete");

					JSONObject styleJson = itemJson.getJSONObject("style");
					// Colors must be six bare hex digits: "1a2b3c" becomes "#ff1a2b3c", while
					// "#1a2b3c" fails the check and becomes "#ff000000".
					String colorHex = styleJson.getString("color");
					String bgHex = styleJson.getString("background");

					// invalid colors fall back to opaque black; valid ones get a full alpha prefix
					if (!this.isHexColor(colorHex)) {
						colorHex = "#ff000000";
					} else {
						colorHex = "#ff" + colorHex;
					}

					if (!this.isHexColor(bgHex)) {
						bgHex = "#ff000000";
					} else {
						bgHex = "#ff" + bgHex;
					}

					item.color = colorHex;
					item.background = bgHex;
					item.isSync = 1;
					itemList.add(item);
				}
			} catch (JSONException e) {
				// malformed data: keep what was parsed so far
			}
		}

		return itemList;
	}

	/**
	 * Applies each parsed server item to the local tags in one of four ways: deleted, known server
	 * id, name already present locally, or new tag; runs on the caller's thread or on a
	 * ShelfSyncThread.
	 */
	void syncItems(List itemList) {
		Iterator iterator = itemList.iterator();

		while (iterator.hasNext()) {
			BookmarkRecord item = (BookmarkRecord) iterator.next();

			if (item.isDelete == 1) {
				// sort deleted on the server: move its books to the uncategorized tag
				String tagName = BookDao.getInstance(this.context).getTagNameByServerId(item.id);

				BookDao.getInstance(this.context).replaceBookTag(tagName, "未分类");
				this.removeLocalSort(item.id);
			} else if (BookDao.getInstance(this.context).existsTagServerId(item.id)) {
				// The server id is already known locally, so the books are moved from the old
				// local name to the server's name before the tag itself gets the new name.
				String localTagName = BookDao.getInstance(this.context).getTagNameByServerId(item.id);

				BookDao.getInstance(this.context).replaceBookTag(localTagName, item.name);
				this.addLocalSort(item.name, item.id);
			} else if (BookDao.getInstance(this.context).existsTag(item.name)) {
				this.setLocalSortVersion(item.name, item.id);
			} else {
				BookDao.getInstance(this.context).addTag(item.name, item.id, false);
			}
		}

	}

	/**
	 * Returns the array as text, so null or empty input gives "[]"; an item whose put fails is
	 * left out and the rest are still sent.
	 */
	private String buildActionsJson(List itemList) {
		JSONArray actionsArray = new JSONArray();
		if (itemList != null && itemList.size() > 0) {
			for (int i = 0; i < itemList.size(); ++i) {
				BookmarkRecord item = (BookmarkRecord) itemList.get(i);
				JSONObject actionJson = new JSONObject();

				try {
					actionJson.put("sortId", item.id);
					actionJson.put("sortName", item.name);
					actionJson.put("act", item.action);
					actionsArray.put(actionJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return actionsArray.toString();
	}

	/**
	 * Matcher.matches requires the whole string to match, so a leading "#" or an eight-digit value
	 * with alpha returns false.
	 */
	private boolean isHexColor(String colorStr) {
		if (colorStr == null) {
			return false;
		} else {
			String reg = "[0-9A-Fa-f]{6}";
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(colorStr);

			return m.matches();
		}
	}

	private boolean updateCloudVersion(String name, int version) {
		String sql = "UPDATE Cloud_version SET version=? WHERE userid=? AND name=?";
		String[] selectionArgs = new String[] { version + "", UserSettings.getUserKeyPrefix(), name };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	private Cursor queryMenuById(int tagId) {
		String sql = "SELECT * FROM Cloud_shelf_menu WHERE userid=? AND id=?";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), tagId + "" };
		return this.dbHelper.rawQuery(sql, selectionArgs);
	}

	private boolean insertCloudVersion(String name, int version) {
		String sql = "INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), name, version + "" };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	private boolean clearShelfMenu() {
		String sql = "DELETE FROM Cloud_shelf_menu WHERE userid=?";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix() };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	private Cursor queryAllShelfMenu() {
		String sql = "SELECT * FROM Cloud_shelf_menu WHERE userid=?";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix() };
		return this.dbHelper.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns defaultValue when no queued entry has this id or the query fails.
	 */
	public int getMenuVersion(int tagId, int defaultValue) {
		Cursor c = null;
		int version = defaultValue;
		try {
			c = this.queryMenuById(tagId);
			if (c != null && c.moveToFirst()) {
				version = c.getInt(c.getColumnIndex("version"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return version;
	}

	/**
	 * The actions value is put as a string holding a JSON array, not as a nested array, and
	 * cliSynVersion is "-1" when no shelfMenu version is stored. An exception leaves the payload
	 * with whatever fields were already set.
	 */
	public String buildSyncPayload() {
		JSONObject root = BookApiParams.buildTaggedJson("177");
		try {
			root.put("device_token", "");
			root.put("cliSynVersion", "" + getShelfMenuVersion());
			List shelfMenuList = this.loadShelfMenuItems();
			if (shelfMenuList.size() > 0) {
				String actionsJson = this.buildActionsJson(shelfMenuList);
				root.put("actions", actionsJson);
			} else {
				String actionsJson = this.buildActionsJson(new ArrayList());
				root.put("actions", actionsJson);
			}
		} catch (Exception e) {
		}

		return root.toString();
	}

	/**
	 * Updates the shelfMenu row when one exists for this user and inserts it otherwise; returns
	 * false when the lookup throws.
	 */
	public boolean saveShelfMenuVersion(int version) {
		Cursor c = null;
		String name = "shelfMenu";
		boolean iscloudver = false;
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), name };
		String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";

		boolean result;
		try {
			c = this.dbHelper.rawQuery(sql, selectionArgs);
			if (c != null && c.moveToFirst()) {
				iscloudver = this.updateCloudVersion(name, version);
			} else {
				iscloudver = this.insertCloudVersion(name, version);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = iscloudver;
			return result;
		} finally {
			if (c != null) {
				c.close();
			}

		}

		result = iscloudver;
		return result;
	}

	/**
	 * Passes name and tagId to BookDao.updateTagName; syncItems calls it after moving the books to
	 * the server's tag name.
	 */
	public boolean addLocalSort(String name, int tagId) {
		return BookDao.getInstance(this.context).updateTagName(name, tagId);
	}

	/**
	 * Queues a local change under the server id of the tag called name; issync, version, color and
	 * background are stored as empty strings.
	 */
	public boolean insertMenuEntry(String name, String action) {
		String color = "";
		String background = "";
		String isSync = "";
		String version = "";
		int id = BookDao.getInstance(this.context).getTagServerId(name);
		String sql = "INSERT INTO Cloud_shelf_menu (userid,id,name,action,issync,version,color,background) VALUES(?,?,?,?,?,?,?,?)";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), id + "", name, action, isSync, version,
				color, background };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	/**
	 * Like insertMenuEntry, but the id is looked up by localTagName while the row stores name, so
	 * a rename can carry the old tag's server id under the new name.
	 */
	public boolean insertMenuEntryWithAction(String localTagName, String name, String action) {
		String color = "";
		String background = "";
		String isSync = "";
		String version = "";
		int id = BookDao.getInstance(this.context).getTagServerId(localTagName);
		String sql = "INSERT INTO Cloud_shelf_menu (userid,id,name,action,issync,version,color,background) VALUES(?,?,?,?,?,?,?,?)";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), id + "", name, action, isSync, version,
				color, background };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	/**
	 * Parsing comes first so that flag and serSynVersion are current for the check below. Items
	 * are applied only when no version is stored yet (-1) or the server sends flag 1; otherwise
	 * nothing changes and false is returned.
	 */
	public boolean applyServerData(String responseJson, boolean asyncSync) {
		boolean ret = false;
		if (responseJson != null) {
			CloudSyncManager.logCloud("下行：" + responseJson);
			List itemList = this.parseSortList(responseJson);
			if ((this.getShelfMenuVersion() == -1 || this.flag == 1) && itemList != null) {
				if (asyncSync) {
					// On this path syncItems runs in the background while the queue is cleared and
					// the version saved at once, so the return value reflects only the version
					// save, not the tag updates.
					Thread syncThread = new ShelfSyncThread(this, itemList);
					syncThread.start();
				} else {
					this.syncItems(itemList);
				}

				// Queued local changes are dropped once the server state is taken, so
				// buildSyncPayload does not send them again.
				this.clearShelfMenu();
				ret = this.saveShelfMenuVersion(this.serSynVersion);
			}
		}

		return ret;
	}

	/**
	 * Returns -1 when the user has no shelfMenu row or the query fails; applyServerData takes -1
	 * as a first sync.
	 */
	public int getShelfMenuVersion() {
		Cursor c = null;
		String name = "shelfMenu";
		int version = -1;
		String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), name };

		try {
			c = this.dbHelper.rawQuery(sql, selectionArgs);
			if (c != null && c.moveToFirst()) {
				version = c.getInt(c.getColumnIndex("version"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

		}

		return version;
	}

	/**
	 * Sets the same version on every queued entry of this user.
	 */
	public boolean updateAllMenuVersion(int version) {
		String sql = "UPDATE Cloud_shelf_menu SET version=? WHERE userid=?";
		String[] selectionArgs = new String[] { version + "", UserSettings.getUserKeyPrefix() };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	public boolean updateMenuVersion(int tagId, int version) {
		String sql = "UPDATE Cloud_shelf_menu SET version=? WHERE userid=? AND id=?";
		String[] selectionArgs = new String[] { version + "", UserSettings.getUserKeyPrefix(), tagId + "" };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	/**
	 * Hands the local tag name and server id to BookDao.updateTagServerId; syncItems uses it when
	 * a server tag matches a local name.
	 */
	public boolean setLocalSortVersion(String localTagName, int serverTagId) {
		return BookDao.getInstance(this.context).updateTagServerId(localTagName, serverTagId);
	}

	/**
	 * Changes the name on every queued entry of this user that has oldName; the BookDao tags are
	 * not touched here.
	 */
	public boolean renameMenuItem(String oldName, String newName) {
		String sql = "UPDATE Cloud_shelf_menu SET name=? WHERE userid=? AND name=?";
		String[] selectionArgs = new String[] { newName, UserSettings.getUserKeyPrefix(), oldName };
		return this.dbHelper.execSql(sql, selectionArgs);
	}

	/**
	 * Lowest version among the queued entries, or -1 when the queue is empty; for example,
	 * versions 5, 3 and 7 give 3.
	 */
	public int getMinItemVersion() {
		List itemList = this.loadShelfMenuItems();
		int minVersion = -1;
		if (itemList != null && itemList.size() > 0) {
			minVersion = ((BookmarkRecord) itemList.get(0)).version;

			for (int i = 0; i < itemList.size(); ++i) {
				if (minVersion > ((BookmarkRecord) itemList.get(i)).version) {
					minVersion = ((BookmarkRecord) itemList.get(i)).version;
				}
			}
		}

		return minVersion;
	}

	public boolean removeLocalSort(int tagId) {
		return BookDao.getInstance(this.context).deleteTagByServerId(tagId);
	}

	/**
	 * True when at least one queued entry of this user matches both name and action.
	 */
	public boolean hasMenuItem(String name, String action) {
		boolean hasInfo = false;
		String sql = "SELECT * FROM Cloud_shelf_menu WHERE userid=? AND name=? AND action=?";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), name, action };
		Cursor c = null;

		try {
			c = this.dbHelper.rawQuery(sql, selectionArgs);
			if (c != null && c.moveToNext()) {
				hasInfo = true;
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

		}

		return hasInfo;
	}

	/**
	 * Never returns null: a failed query gives an empty list, and an error partway through, such
	 * as a missing column from getColumnIndexOrThrow, gives the rows read so far.
	 */
	public List loadShelfMenuItems() {
		List itemList = new ArrayList();
		Cursor c = null;

		try {
			c = this.queryAllShelfMenu();

			while (c != null && c.moveToNext()) {
				BookmarkRecord item = new BookmarkRecord();

				item.id = c.getInt(c.getColumnIndexOrThrow("id"));
				item.name = c.getString(c.getColumnIndexOrThrow("name"));
				item.action = c.getString(c.getColumnIndexOrThrow("action"));
				item.isSync = c.getInt(c.getColumnIndexOrThrow("issync"));
				item.version = c.getInt(c.getColumnIndexOrThrow("version"));
				item.color = c.getString(c.getColumnIndexOrThrow("color"));
				item.background = c.getString(c.getColumnIndexOrThrow("background"));
				itemList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

		}

		return itemList;
	}

	/**
	 * Removes every queued entry of this user that matches both name and action.
	 */
	public boolean deleteMenuItem(String name, String action) {
		String sql = "DELETE FROM Cloud_shelf_menu WHERE userid=? AND name=? AND action=?";
		String[] selectionArgs = new String[] { UserSettings.getUserKeyPrefix(), name, action };
		return this.dbHelper.execSql(sql, selectionArgs);
	}
}
