/*
 * Keeps the per-user auto bookmark table, Cloud_auto_bookmark, in step with a cloud service. For
 * uploads, getLocalChanges collects rows whose localValue differs from cloudValue or whose action
 * is "del", and the build methods send them as a "labels" JSON array with the stored sync version.
 * For downloads, handleResponse parses the reply and checks status against the stored version. It
 * then applies the items on a ListSyncThread or inline, first waiting for any running file sync.
 * applyRemoteList writes each item to the reader store and the table, saves the server version and
 * posts the result to the handler. pendingItems, filled by the upload builders, is what incoming
 * items are matched against, so a build call should come before handling its reply.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.reader.BookmarkType;
import cn.velvinor.webreader.bookmark.BookmarkStore;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkSync {
    /**
     * Set by parseCloudList from the reply's "status" field and read by handleResponse. An empty
     * reply leaves the previous value in place.
     */
    private String status;
    /**
     * Set from "serSynVersion" in the last parsed reply and stored by saveVersion once a
     * synchronous apply succeeds.
     */
    int serverVersion;

    /**
     * Replaced on every handleResponse call. While it is null, notifyResult sends nothing.
     */
    private Handler handler = null;
    private Context context = null;
    private CloudDbManager cloudDb = null;
    /**
     * Snapshot of local changes taken by buildUploadPayload or buildSyncParams. It stays null
     * until one of them runs, and containsSame compares incoming items against it.
     */
    private List pendingItems = null;

    public BookmarkSync(Context context) {
        this.context = context;
        cloudDb = CloudDbManager.getInstance(this.context);
    }

    /**
     * Maps cloud fields to the reader model: bookName goes to note, keyword goes to remark, and
     * the numeric date is formatted into source. toCloudBookmark is the reverse mapping.
     */
    public static cn.velvinor.webreader.reader.Bookmark toReaderBookmark(Bookmark cloudBookmark, BookmarkType kind) {
        if (cloudBookmark == null) return null;
        cn.velvinor.webreader.reader.Bookmark mark = new cn.velvinor.webreader.reader.Bookmark();
        mark.setBookId(cloudBookmark.bookId);
        mark.setNote(cloudBookmark.bookName);
        mark.setRemark(cloudBookmark.keyword);
        mark.kind = kind;
        mark.setChapterId(cloudBookmark.chapterId);
        mark.setChapterName(cloudBookmark.chapterName);
        mark.setPercent(cloudBookmark.percent);
        mark.source = CloudSyncManager.formatTime(cloudBookmark.date);
        return mark;
    }

    /**
     * bizType becomes the cloud type, and offset is taken from updatedTime. The date is parsed
     * back from source, so a value formatted by toReaderBookmark returns to the same field. action
     * is left unset.
     */
    public static Bookmark toCloudBookmark(cn.velvinor.webreader.reader.Bookmark bookmark, int bizType) {
        if (bookmark == null) return null;
        Bookmark cloud = new Bookmark();
        cloud.bookId = bookmark.getBookId();
        cloud.bookName = bookmark.getNote();
        cloud.keyword = bookmark.getRemark();
        cloud.type = bizType;
        cloud.offset = bookmark.updatedTime;
        cloud.chapterId = bookmark.getChapterId();
        cloud.chapterName = bookmark.getChapterNameValue();
        cloud.percent = bookmark.getPercent();
        cloud.date = CloudSyncManager.parseTime(bookmark.source);
        return cloud;
    }

    /**
     * A null or empty list gives "[]". An item is left out when a put throws, for example with a
     * NaN percent, but the rest are still added.
     */
    private String buildLabelsJson(List items) {
        JSONArray labels = new JSONArray();
        if (items == null || items.size() <= 0) {
            return labels.toString();
        }
        for (int index = 0; index < items.size(); index++) {
            Bookmark item = (Bookmark) items.get(index);
            JSONObject object = new JSONObject();
            try {
                object.put("resourceId", item.bookId);
                object.put("keyword", item.keyword);
                object.put("chapterId", item.chapterId);
                object.put("chaptOffset", item.offset);
                // The "" + prefix turns a null action into the text "null" rather than omitting
                // the key.
                object.put("action", "" + item.action);
                object.put("localCDate", item.date);
                object.put("resourceName", item.bookName);
                object.put("chapterName", item.chapterName);

                // percent travels wrapped in {"percent":...} and Base64-encoded into "position".
                // For example, 0.5 is encoded from {"percent":0.5}.
                JSONObject snapshot = new JSONObject();
                snapshot.put("percent", item.percent);
                object.put("position", CommonUtils.base64Encode(snapshot.toString()));
                labels.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return labels.toString();
    }

    // Entry point for the background sync thread.
    static void access$1300(BookmarkSync sync, List items, int version) {
        sync.waitThenApply(items, version);
    }

    /**
     * Blocks the calling thread for as long as the file sync reports isSyncing. When
     * handleResponse is called with async false, that thread is the caller's own.
     */
    private void waitThenApply(List items, int version) {
        // When no file sync exists, the loop below is skipped and applying starts at once.
        ShelfSync fileSync = CloudSyncManager2.getInstance().getFileSync();
        // Spin until the running file sync has finished.
        while (fileSync != null && fileSync.isSyncing()) {
        }
        applyRemoteList(items, version);
    }

    /**
     * Always uses what 153 and arg2 0. arg1 is 1 for success and 2 for failure.
     */
    private void notifyResult(boolean success) {
        if (handler == null) return;
        Message message = handler.obtainMessage();
        message.what = 153;
        if (success) {
            message.arg1 = 1;
        } else {
            message.arg1 = 2;
        }
        message.arg2 = 0;
        message.sendToTarget();
    }

    /**
     * Handles each item according to its action. "deleted" items are removed. "added" items become
     * "add" and are saved, and other actions are skipped. An empty or null list applies nothing
     * and goes straight to saving the version.
     */
    private boolean applyRemoteList(List items, int version) {
        boolean applied = true;
        if (items != null && items.size() > 0) {
            applied = true;
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                Bookmark item = (Bookmark) it.next();
                // Every incoming item is tagged with type 102 before it is written.
                item.type = 102;
                if ("deleted".equals(item.action)) {
                    applied = removeBookmark(item);
                } else if ("added".equals(item.action)) {
                    item.action = "add";
                    // An item equal to a pending local change (same book, chapter, offset, date
                    // and percent) is only upserted into the table. The reader store is not
                    // written and the book date stays as it is.
                    if (containsSame(item)) {
                        upsertBookmark(item);
                    } else {
                        applied = saveBookmark(item);
                        reset(item.bookId);
                        // The book's shelf date follows the bookmark date. Its result does not
                        // change applied.
                        updateBookDate(item.bookId, item.date);
                    }
                }
                // Stops at the first failed item. Later items stay unapplied, and the stored
                // version keeps its old value.
                if (!applied) break;
            }
        }
        if (applied) {
            applied = saveVersion(version);
        }
        // Reports the same outcome that is returned. With async true this runs on the sync thread.
        notifyResult(applied);
        return applied;
    }

    /**
     * Reads the local-table format written by toJson. Missing resourceId, chapterId, chaptOffset
     * or localCDate throws and returns null. keyword and the names fall back to empty strings.
     */
    public static Bookmark parseBookmark(String rawJson) {
        if (rawJson == null) return null;
        try {
            JSONObject object = new JSONObject(rawJson);
            Bookmark bookmark = new Bookmark();
            bookmark.bookId = object.getString("resourceId");
            bookmark.keyword = object.optString("keyword");
            bookmark.chapterId = object.getString("chapterId");
            bookmark.offset = object.getLong("chaptOffset");
            bookmark.date = object.getLong("localCDate");
            bookmark.bookName = object.optString("resourceName");
            bookmark.chapterName = object.optString("chapterName");
            // A missing or empty position gives percent 0. Otherwise the Base64 text is decoded
            // and parsed, and a missing percent key gives NaN through optDouble.
            if (object.optString("position") == null || object.optString("position").equals("")) {
                bookmark.percent = 0.0F;
            } else {
                JSONObject snapshot = new JSONObject(CommonUtils.base64Decode(object.optString("position")));
                bookmark.percent = (float) snapshot.optDouble("percent");
            }
            return bookmark;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the same fields as an uploaded label, minus action. The output is what parseBookmark
     * reads back. A JSONException, such as a NaN percent, gives null.
     */
    public static String toJson(Bookmark bookmark) {
        if (bookmark == null) return null;
        JSONObject object = new JSONObject();
        try {
            object.put("resourceId", bookmark.bookId);
            object.put("keyword", bookmark.keyword);
            object.put("chapterId", bookmark.chapterId);
            object.put("chaptOffset", bookmark.offset);
            object.put("localCDate", bookmark.date);
            object.put("resourceName", bookmark.bookName);
            object.put("chapterName", bookmark.chapterName);

            JSONObject snapshot = new JSONObject();
            snapshot.put("percent", bookmark.percent);
            object.put("position", CommonUtils.base64Encode(snapshot.toString()));
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns -1 for null or unparsable input, or for any status other than "ok" once a local
     * version exists.
     * Returns 1 for "conflict" and 0 once applying has started or finished. On the first sync
     * (version -1) the status is not checked.
     */
    public int handleResponse(String rawJson, Handler handler, boolean async) {
        if (rawJson == null) {
            return -1;
        }
        // Logs the raw reply, with a fixed prefix, before anything is parsed.
        CloudSyncManager.logCloud("下行：" + rawJson);
        this.handler = handler;
        // Must run before the status check, because parsing is what sets status and serverVersion.
        List items = parseCloudList(rawJson);
        // With a stored version, only "ok" goes on. For example, version 5 with "conflict" returns
        // 1, and version 5 with "error" returns -1. With no stored version (-1), any status is
        // accepted.
        if (getVersion() != -1 && !"ok".equals(status)) {
            return "conflict".equals(status) ? 1 : -1;
        }
        if (items == null) {
            return -1;
        }

        // In async mode, 0 means applying has only started. The real outcome arrives later through
        // notifyResult.
        if (async) {
            new ListSyncThread(this, items).start();
        } else {
            waitThenApply(items, serverVersion);
        }
        return 0;
    }

    /**
     * Refreshes pendingItems and builds the JSON body under tag "153". cliSynVersion is sent as
     * text, "-1" before the first sync. If a put fails, the exception is printed and the partly
     * filled payload is still returned.
     */
    public String buildUploadPayload() {
        pendingItems = getLocalChanges();
        JSONObject payload = BookApiParams.buildTaggedJson("153");
        try {
            payload.put("device_token", "");
            payload.put("cliSynVersion", "" + getVersion());
            payload.put("option", "toClient");
            payload.put("labels", buildLabelsJson(pendingItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    /**
     * Form-parameter variant of buildUploadPayload. It also refreshes pendingItems, and the caller
     * chooses the option.
     */
    public List buildSyncParams(String option) {
        pendingItems = getLocalChanges();
        List params = CloudSyncManager.buildRequestParams(context, "153");
        params.add(new BasicNameValuePair("cliSynVersion", "" + getVersion()));
        params.add(new BasicNameValuePair("option", option));
        params.add(new BasicNameValuePair("labels", buildLabelsJson(pendingItems)));
        return params;
    }

    /**
     * Builds a request for one book without touching pendingItems. Any earlier snapshot therefore
     * stays in use by containsSame.
     */
    public List buildDeleteParams(String option, String bookId) {
        List params = CloudSyncManager.buildRequestParams(context, "153");
        params.add(new BasicNameValuePair("cliSynVersion", "" + getVersion()));
        params.add(new BasicNameValuePair("option", option));
        params.add(new BasicNameValuePair("resourceId", bookId));
        return params;
    }

    /**
     * Looks for the user's "autoBookMark" row. If the cursor is null or empty it inserts,
     * otherwise it updates. Any exception yields false.
     */
    public boolean saveVersion(int version) {
        boolean saved = false;
        String userId = UserSettings.getUserKeyPrefix();
        Cursor cursor = null;
        String[] args = new String[]{userId, "autoBookMark"};
        try {
            cursor = cloudDb.rawQuery("SELECT * FROM Cloud_version WHERE userid=? AND name=?", args);
            if (cursor == null || !cursor.moveToFirst()) {
                saved = insertVersion("autoBookMark", version);
            } else {
                saved = updateVersion("autoBookMark", version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return saved;
    }

    /**
     * Gives -1 when no row exists or the query fails. handleResponse treats -1 as a first sync.
     */
    public int getVersion() {
        int version = -1;
        String userId = UserSettings.getUserKeyPrefix();
        Cursor cursor = null;
        String[] args = new String[]{userId, "autoBookMark"};
        try {
            cursor = cloudDb.rawQuery("SELECT * FROM Cloud_version WHERE userid=? AND name=?", args);
            if (cursor != null && cursor.moveToFirst()) {
                version = cursor.getInt(cursor.getColumnIndex("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Scans the user's rows until one is found that needs uploading. Rows without a localValue are
     * skipped. A missing cloudValue or a "del" action counts at once; otherwise the two parsed
     * values are compared. An exception yields false.
     */
    public boolean hasPendingChanges() {
        boolean hasChanges = true;
        Cursor cursor = null;
        try {
            cursor = queryAllBookmarks();
            hasChanges = false;
            while (cursor != null && cursor.moveToNext()) {
                String localValue = cursor.getString(cursor.getColumnIndex("localValue"));
                String cloudValue = cursor.getString(cursor.getColumnIndex("cloudValue"));
                String action = cursor.getString(cursor.getColumnIndex("action"));
                if (localValue == null) {
                    continue;
                }
                if (cloudValue == null || "del".equals(action)) {
                    hasChanges = true;
                    break;
                }
                if (!sameBookmark(parseBookmark(localValue), parseBookmark(cloudValue))) {
                    hasChanges = true;
                    break;
                }
            }
        } catch (Exception e) {
            hasChanges = false;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasChanges;
    }

    /**
     * True when the user already has a row for this bookId.
     */
    public boolean exists(Bookmark bookmark) {
        boolean exists = false;
        if (bookmark == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = queryBookmark(bookmark.bookId);
            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Records a local edit. An existing row gets only localValue updated, so it now differs from
     * cloudValue and is picked up by getLocalChanges. A new row gets cloudValue null and action
     * "add", which also marks it pending.
     */
    public boolean insertOrUpdateLocal(Bookmark bookmark) {
        boolean updated = false;
        if (bookmark == null) {
            return false;
        }
        String payload = toJson(bookmark);
        if (payload == null) {
            return false;
        }
        if (exists(bookmark)) {
            String[] args = new String[]{payload, UserSettings.getUserKeyPrefix(), bookmark.bookId};
            updated = cloudDb.execSql("UPDATE Cloud_auto_bookmark SET localValue=? WHERE userId=? AND bookId=?", (Object[]) args);
        } else {
            bookmark.action = "add";
            String[] args = new String[]{UserSettings.getUserKeyPrefix(), bookmark.bookId, payload, null, bookmark.action};
            updated = cloudDb.execSql("INSERT INTO Cloud_auto_bookmark (userId,bookId,localValue,cloudValue,action) VALUES(?,?,?,?,?)", (Object[]) args);
        }
        return updated;
    }

    /**
     * Writes the reader store first. The table row is written only when the reader insert returned
     * an id.
     */
    public boolean saveBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return false;
        }
        if (!saveToReader(bookmark)) {
            return false;
        }
        return upsertBookmark(bookmark);
    }

    public static synchronized void reset(String bookId) {
    }

    /**
     * Compares only bookId, chapterId, offset, date and percent. keyword, names and action are
     * ignored. Two nulls are equal, and a single null is not.
     */
    public static boolean sameBookmark(Bookmark first, Bookmark second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (!first.bookId.equals(second.bookId)) {
            return false;
        }
        if (!first.chapterId.equals(second.chapterId)) {
            return false;
        }
        if (first.offset != second.offset) {
            return false;
        }
        if (first.date != second.date) {
            return false;
        }
        return first.percent == second.percent;
    }

    /**
     * Stores the same JSON as both localValue and cloudValue. The row then reads as matching the
     * cloud, and getLocalChanges skips it unless its action is "del".
     */
    public boolean upsertBookmark(Bookmark bookmark) {
        boolean updated = false;
        String payload = toJson(bookmark);
        if (payload == null) {
            return false;
        }
        if ("added".equals(bookmark.action)) {
            bookmark.action = "add";
        }
        if (exists(bookmark)) {
            String[] args = new String[]{payload, payload, bookmark.action, UserSettings.getUserKeyPrefix(), bookmark.bookId};
            updated = cloudDb.execSql("UPDATE Cloud_auto_bookmark SET localValue=?,cloudValue=?,action=? WHERE userId=? AND bookId=?", (Object[]) args);
        } else {
            String[] args = new String[]{UserSettings.getUserKeyPrefix(), bookmark.bookId, payload, payload, bookmark.action};
            updated = cloudDb.execSql("INSERT INTO Cloud_auto_bookmark (userId,bookId,localValue,cloudValue,action) VALUES(?,?,?,?,?)", (Object[]) args);
        }
        return updated;
    }

    /**
     * Deletes the table row first. The reader's auto marks are cleared only if that delete
     * succeeded.
     */
    public boolean removeBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return false;
        }
        boolean deleted = deleteBookmark(bookmark);
        if (!deleted) {
            return false;
        }
        return saveLocal(bookmark);
    }

    /**
     * The version is bound as a string argument, so 7 is written as "7".
     */
    private boolean insertVersion(String name, int version) {
        String[] args = new String[]{UserSettings.getUserKeyPrefix(), name, "" + version};
        return cloudDb.execSql("INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)", (Object[]) args);
    }

    private boolean updateVersion(String name, int version) {
        String[] args = new String[]{"" + version, UserSettings.getUserKeyPrefix(), name};
        return cloudDb.execSql("UPDATE Cloud_version SET version=? WHERE userid=? AND name=?", (Object[]) args);
    }

    /**
     * Sets the shelf entry's date to the bookmark date. It opens the DAO only around the update,
     * then asks ShelfManager to refresh that book.
     */
    private boolean updateBookDate(String bookId, long date) {
        BookDao bookDao = BookDao.getInstance(context);
        String[] args = new String[]{"" + date, bookId, UserSettings.getUserKeyPrefix()};
        bookDao.open();
        boolean updated = bookDao.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", (Object[]) args);
        bookDao.close();
        ShelfManager.getInstance(context).updateBookById(bookId);
        return updated;
    }

    /**
     * Returns false when no snapshot exists, so every added item takes the full save path.
     */
    private boolean containsSame(Bookmark bookmark) {
        if (bookmark == null || pendingItems == null || pendingItems.size() <= 0) {
            return false;
        }
        for (Iterator it = pendingItems.iterator(); it.hasNext(); ) {
            Bookmark item = (Bookmark) it.next();
            if (sameBookmark(item, bookmark)) {
                return true;
            }
        }
        return false;
    }

    private boolean deleteBookmark(Bookmark bookmark) {
        String[] args = new String[]{UserSettings.getUserKeyPrefix(), bookmark.bookId};
        return cloudDb.execSql("DELETE FROM Cloud_auto_bookmark WHERE userId=? AND bookId=?", (Object[]) args);
    }

    /**
     * Converts the bookmark to an AUTO reader mark. The return value reflects only the
     * BookmarkStore insert. With no store instance, id stays -1 and false is returned, though
     * BookmarkDatabase has still been written.
     */
    private boolean saveToReader(Bookmark bookmark) {
        cn.velvinor.webreader.reader.Bookmark mark = toReaderBookmark(bookmark, BookmarkType.AUTO);
        if (mark == null) {
            return false;
        }
        long id = -1L;
        if (BookmarkStore.getInstance() != null) {
            id = BookmarkStore.getInstance().insertMark(mark, BookmarkType.AUTO, false);
        }
        BookmarkDatabase.getInstance().insertBookmark(CloudSyncManager.convertToBookmark(bookmark), false, false);
        return id != -1L;
    }

    /**
     * Clears the reader's AUTO marks matching this bookmark. It returns true whenever the
     * conversion succeeded.
     */
    private boolean saveLocal(Bookmark bookmark) {
        cn.velvinor.webreader.reader.Bookmark mark = toReaderBookmark(bookmark, BookmarkType.AUTO);
        if (mark == null) {
            return false;
        }
        BookmarkStore.getInstance().deleteAutoMarks(mark);
        return true;
    }

    /**
     * An empty string returns null and leaves status and serverVersion unchanged. If anything fails
     * to parse, null is returned (null means error). An empty position gives percent -1,
     * unlike the 0 used by parseBookmark.
     */
    private List parseCloudList(String rawJson) {
        if (rawJson == null || "".equals(rawJson)) {
            return null;
        }
        List items = new ArrayList();
        try {
            JSONObject object = new JSONObject(rawJson);
            // status and serverVersion are assigned before the labels are read. If parsing fails
            // later, they keep the new values while null is returned.
            status = object.getString("status");
            serverVersion = object.getInt("serSynVersion");
            JSONArray labels = object.getJSONArray("bookLabel");
            // An empty bookLabel array gives an empty list, not null. handleResponse then goes on
            // and only the version gets saved.
            if (labels == null || labels.length() <= 0) {
                return items;
            }
            for (int index = 0; index < labels.length(); index++) {
                JSONObject node = labels.getJSONObject(index);
                Bookmark item = new Bookmark();
                item.bookId = node.getString("resourceId");
                item.keyword = node.getString("keyword");
                item.chapterId = node.getString("chapterId");
                item.offset = node.getLong("chaptOffset");
                // Each label's own "status" becomes the item action, which applyRemoteList checks
                // for "added" or "deleted".
                item.action = node.getString("status");
                item.date = node.getLong("localCDate");
                item.bookName = node.optString("resourceName");
                item.chapterName = node.optString("chapterName");
                // getString throws when position is missing, which turns the whole reply into
                // null.
                if (node.getString("position").equals("")) {
                    item.percent = -1.0F;
                } else {
                    JSONObject snapshot = new JSONObject(CommonUtils.base64Decode(node.getString("position")));
                    item.percent = (float) snapshot.getDouble("percent");
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    /**
     * Builds the upload list from the user's rows. If reading fails midway, the rows collected so
     * far are still returned.
     */
    private List getLocalChanges() {
        ArrayList changes = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = queryAllBookmarks();
            while (cursor != null && cursor.moveToNext()) {
                String localValue = cursor.getString(cursor.getColumnIndex("localValue"));
                String cloudValue = cursor.getString(cursor.getColumnIndex("cloudValue"));
                String action = cursor.getString(cursor.getColumnIndex("action"));
                Bookmark local = parseBookmark(localValue);
                Bookmark cloud = parseBookmark(cloudValue);
                // A row is included when its local value parses and either differs from the cloud
                // value or is marked "del". For example, local and cloud both at offset 10 with
                // action "del" is included, while the same pair with action "add" is not.
                if (local != null && (!sameBookmark(local, cloud) || "del".equals(action))) {
                    // The row's action replaces the parsed one, since toJson does not store an
                    // action.
                    local.action = action;
                    changes.add(local);
                }
            }
        } catch (Exception e) {
            // keep whatever was collected before the failure
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return changes;
    }

    /**
     * Returns every auto-bookmark row for the current user. Callers close the cursor.
     */
    private Cursor queryAllBookmarks() {
        String[] args = new String[]{UserSettings.getUserKeyPrefix()};
        return cloudDb.rawQuery("SELECT * FROM Cloud_auto_bookmark WHERE userId=?", args);
    }

    /**
     * Narrows the lookup to one bookId for the current user. Used by exists.
     */
    private Cursor queryBookmark(String bookId) {
        String[] args = new String[]{UserSettings.getUserKeyPrefix(), bookId};
        return cloudDb.rawQuery("SELECT * FROM Cloud_auto_bookmark WHERE userId=? AND bookId=?", args);
    }
}
